/*
 * Robolectric tests of the AndroidBUILD context through ExtensionRuntime: device, identifier, app
 * and network queries, the debug log, and billing against the store service that the runtime
 * registers. Each billing test calls a function and then runtime.idle(), which runs the bind, the
 * queued requests, the handler posts and any started report service. The test then compares the
 * collected "code level" status events.
 */
package com.meltavex.wan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREObject;
import com.meltavex.ExtensionRuntime;
import com.meltavex.wan.android.billing.Consts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidBUILDTest {
    private ExtensionRuntime runtime;

    @Before
    public void start() throws Exception {
        runtime = new ExtensionRuntime(new AndroidBUILDExtension());
    }

    private String call(String name, FREObject... args) {
        return String.valueOf(runtime.call(name, args));
    }

    @Test
    public void device() {
        assertEquals("ANDROID_" + Build.MODEL, call("getDeviceType"));
        assertEquals(Build.VERSION.RELEASE, call("getDeviceVersion"));
        assertEquals("false", call("getIsJailBroken"));
        assertEquals("null", call("reportAppDriver"));
        assertEquals("null", call("fetchDeviceReferenceTokenWithAppID", FREObject.newObject("app"), FREObject.newObject(1)));
    }

    @Test
    public void tooFewArgumentsGiveNoResult() {
        // With only the app id and no second argument, the call must yield no FREObject at all.
        assertNull(runtime.call("fetchDeviceReferenceTokenWithAppID", FREObject.newObject("app")));
    }

    @Test
    public void identifiers() {
        shadowOf((TelephonyManager) runtime.activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35000");
        // This device has no serial number.
        assertEquals("null_35000_02:00:00:00:00:00", call("getDeviceID"));
        // The activity is expected to be in landscape once the context is set up and getDeviceID
        // has run.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, runtime.activity.getRequestedOrientation());
        assertEquals("02:00:00:00:00:00", call("getMac"));
        // getGUID is expected to return the same MAC as getMac, colons kept.
        assertEquals("02:00:00:00:00:00", call("getGUID"));
    }

    @Test
    public void app() {
        assertEquals("1.2.3", call("getAppVersion"));
        // The manifest's AppID is a number.
        assertEquals("10101", call("getAppID"));
        // Replacing AppID with a string meta-data value shows that getAppID reads the manifest at
        // call time and accepts text as well as a number.
        shadowOf(runtime.activity.getPackageManager()).getInternalMutablePackageInfo(runtime.activity.getPackageName())
                .applicationInfo.metaData.putString("AppID", "app-7");
        assertEquals("app-7", call("getAppID"));
    }

    @Test
    public void connectType() {
        ConnectivityManager cm = (ConnectivityManager) runtime.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX, ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_MOBILE_HIPRI, ConnectivityManager.TYPE_BLUETOOTH};
        // Labels match the types by position; Bluetooth has no label of its own and is expected as
        // UNKNOWN.
        String[] expected = {"WIFI", "WIMAX", "MOBILE", "HIPRI", "UNKNOWN"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], call("getConnectType"));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network gives the text "NO Network", not "null" as in GamesKit.
        assertEquals("NO Network", call("getConnectType"));
    }

    @Test
    public void debugLog() {
        call("debugLog", FREObject.newObject("hello"));
        assertEquals("hello", ShadowLog.getLogsForTag("3war.game").get(0).msg);
    }

    @Test
    public void checkBillingSupported() throws Exception {
        // The call returns "true" as soon as the bind is accepted; the event appears only after
        // idle.
        assertEquals("true", call("checkBillingSupported"));
        runtime.idle();
        assertEquals(List.of("onBillingSupported <Supported>true</Supported><type>inapp</type>"), runtime.events);
    }

    @Test
    public void checkBillingSupportedWithoutStore() {
        // An unbindable action makes bindService fail, so runRequest returns false without
        // queuing.
        shadowOf(runtime.activity.getApplication()).declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
        assertEquals("false", call("checkBillingSupported"));
    }

    @Test
    public void unpaidPurchase() throws Exception {
        assertEquals("true", call("startPayment", FREObject.newObject("gold_100")));
        runtime.idle();
        // Without setPaying, the store answers RESULT_USER_CANCELED and starts no report, and no
        // status event is expected.
        assertEquals(List.of(), runtime.events);
    }

    @Test
    public void paidPurchaseAndFinish() throws Exception {
        // A paying store answers OK and starts a PURCHASE_STATE_CHANGED service, which idle runs
        // with start id 1.
        runtime.store.setPaying(true);
        assertEquals("true", call("startPayment", FREObject.newObject("gold_100")));
        runtime.idle();
        // Event 0 is the raw report with the start id, the signed JSON and the Base64 signature;
        // event 1 is the single order parsed from it, with an empty developerPayload.
        assertEquals(2, runtime.events.size());
        String transaction = runtime.events.get(0);
        assertTrue(transaction, transaction.matches("onPurchaseStateChange <transaction><startId>1</startId>"
                + "<signedData>\\{\"orders\":\\[\\{\"notificationId\":\"notify-1\".*\"productId\":\"gold_100\".*</signedData>"
                + "<signature>[A-Za-z0-9+/=]+</signature></transaction>"));
        assertTrue(runtime.events.get(1), runtime.events.get(1).matches("onPurchaseStateChange <PurchaseState>PURCHASED</PurchaseState>"
                + "<itemId>gold_100</itemId><quantity>1</quantity><purchaseTime>\\d+</purchaseTime><developerPayload></developerPayload>"));

        // finish hands over notify-1 and start id 1; the confirmation must leave the store with no
        // unconfirmed notification.
        assertEquals("true", call("finish", FREObject.newObject("notify-1"), FREObject.newObject(1)));
        assertTrue(runtime.store.getNotifications().isEmpty());
    }

    @Test
    public void noEventAfterDispose() throws Exception {
        call("checkBillingSupported");
        // Disposing before idle means the bind and the callbacks complete afterwards. None of them
        // may reach the status listener, and exactly one service connection must have been
        // unbound.
        runtime.dispose();
        runtime.idle();
        assertEquals(List.of(), runtime.events);
        assertEquals(1, shadowOf(runtime.activity.getApplication()).getUnboundServiceConnections().size());
    }
}
