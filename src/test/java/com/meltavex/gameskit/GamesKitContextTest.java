/*
 * Robolectric tests of the GamesKit context's functions, each run against a fresh ExtensionRuntime
 * built in @Before. The call helper turns a result into text with String.valueOf, so a missing
 * FREObject also reads as "null". The tests cover device and app strings, identifiers taken from
 * the IMEI and the Wi-Fi MAC, the network class, and logging across dispose.
 */
package com.meltavex.gameskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREObject;
import com.meltavex.ExtensionRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GamesKitContextTest {
    private ExtensionRuntime runtime;

    @Before
    public void start() throws Exception {
        runtime = new ExtensionRuntime(new GamesKitExtension());
    }

    private String call(String name, FREObject... args) {
        return String.valueOf(runtime.call(name, args));
    }

    @Test
    public void device() {
        assertEquals(Build.MODEL, call("getDeviceType"));
        assertEquals(Build.MODEL, call("getDetailDeviceType"));
        assertEquals(Build.VERSION.RELEASE, call("getDeviceVersion"));
        assertEquals("android", call("getAppType"));
        assertEquals("false", call("isJailBroken"));
    }

    @Test
    public void identifiers() {
        // The IMEI is set before any identifier call, so that getIMEI and the UUID hash both see
        // 35000.
        shadowOf((TelephonyManager) runtime.activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35000");
        // MD5 of serial "" (this device's), IMEI and MAC: "_35000_02:00:00:00:00:00".
        assertEquals("a72c6d8c1e1a3f3dfdd0a7a8663383b4", call("getUUID1"));
        // getUUID2 is expected to hash the same inputs as getUUID1.
        assertEquals(call("getUUID1"), call("getUUID2"));
        assertEquals("35000", call("getIMEI"));
        // The MAC comes back without its colons: 02:00:00:00:00:00 reads 020000000000.
        assertEquals("020000000000", call("getMAC"));
        // Wi-Fi never enabled: no MAC address.
        shadowOf(((WifiManager) runtime.activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
        // Uses getAsString rather than the helper, so the function must return an object holding
        // the text "null", not return no object.
        assertEquals("null", runtime.call("getMAC").getAsString());
    }

    @Test
    public void connectType() {
        ConnectivityManager cm = (ConnectivityManager) runtime.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row is {network type, subtype}; Wi-Fi takes subtype 0.
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE}};
        // Labels match the rows by position; LTE is expected as "2G", while UMTS and HSPA give
        // "3G".
        String[] expected = {"wifi", "3G", "3G", "2G"};
        for (int i = 0; i < networks.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    networks[i][0], networks[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], call("getConnectType"));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the result reads as "null" through the helper.
        assertEquals("null", call("getConnectType"));
    }

    @Test
    public void app() {
        // versionCode 1002003 in the manifest.
        assertEquals("1.2.3", call("getAppVersion"));
        assertEquals("com.meltavex.and10101", call("getAppID"));
        assertEquals("mx10101", call("getGameId"));
        assertEquals("example.com", call("getDomain"));
    }

    @Test
    public void printLogAndDispose() {
        // printLog returns no object; its text and then "dispose" must be the first two entries
        // under the same log tag.
        assertNull(runtime.call("printLog", FREObject.newObject("hello")));
        runtime.dispose();
        assertEquals("hello", ShadowLog.getLogsForTag("renren.gameskit.sdk").get(0).msg);
        assertEquals("dispose", ShadowLog.getLogsForTag("renren.gameskit.sdk").get(1).msg);
    }
}
