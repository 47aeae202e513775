package com.meltavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.MarketBillingService;
import com.meltavex.wan.android.billing.Consts;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Does the app runtime's part for the example and the tests, on Robolectric's device with the
 * store stand-in installed: creates the app's activity, starts an extension (initialize,
 * createContext, getFunctions), calls its functions and collects its status events.
 */
public class ExtensionRuntime {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final MarketBillingService store;
    public final List<String> events = new ArrayList<>();
    private final FREExtension extension;
    private final FREContext context;
    private final Map<String, FREFunction> functions;
    private int startId;

    public ExtensionRuntime(FREExtension extension) throws Exception {
        store = new MarketBillingService(activity.getApplication());
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
                new ComponentName(Consts.MARKET_PACKAGE, MarketBillingService.class.getName()), store);
        this.extension = extension;
        extension.initialize();
        context = extension.createContext("");
        context.attach(activity, (code, level) -> events.add(code + " " + level));
        functions = context.getFunctions();
    }

    public FREObject call(String name, FREObject... args) {
        return functions.get(name).call(context, args);
    }

    /** Runs what the device has queued: service connections, handler posts, and the services that were started. */
    public void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            ResolveInfo service = activity.getPackageManager().resolveService(started, 0);
            if (service != null) {
                Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), started)
                        .create().startCommand(0, ++startId);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    public void dispose() {
        context.dispose();
        extension.dispose();
    }
}
