// Stand-in for the app runtime's Java API (com.adobe.fre): the runtime can't be had here.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
    private Activity activity;
    private BiConsumer<String, String> statusEvents;

    /** The runtime's part: hands in the app's activity and takes the status events (code, level). */
    public void attach(Activity activity, BiConsumer<String, String> statusEvents) {
        this.activity = activity;
        this.statusEvents = statusEvents;
    }

    public Activity getActivity() {
        return activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusEvents.accept(code, level);
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
