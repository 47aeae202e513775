package com.meltavex;

import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The runtime's part and no more: starts the extension named by -Dextension, makes each call of
 * -Dcalls ("name arg arg;name ..."; a whole number is passed as an int, anything else as a
 * String), and prints each result, each status event and the log, then disposes.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        FREExtension extension = (FREExtension) Class.forName(System.getProperty("extension"))
                .getDeclaredConstructor().newInstance();
        ExtensionRuntime runtime = new ExtensionRuntime(extension);
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            FREObject[] args = new FREObject[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                args[i - 1] = words[i].matches("-?\\d+")
                        ? FREObject.newObject(Integer.parseInt(words[i])) : FREObject.newObject(words[i]);
            }
            System.out.println(words[0] + " -> " + runtime.call(words[0], args));
            runtime.idle();
            for (String event : runtime.events) {
                System.out.println("  status event: " + event);
            }
            runtime.events.clear();
        }
        runtime.dispose();
    }
}
