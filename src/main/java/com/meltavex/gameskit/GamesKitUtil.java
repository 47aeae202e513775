/*
 * Gathers device and package facts for GamesKitContext, each method reaching a system service or
 * the PackageManager through the activity of the given FREContext and returning a string. Failed
 * package lookups are printed and replaced by the literal text "null" or a zero version instead of
 * being thrown. getUUID1 joins getSerialNumber, getIMEI and the Wi-Fi MAC into one hashed
 * identifier.
 */
package com.meltavex.gameskit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;

import java.lang.reflect.Method;

public class GamesKitUtil {
	/**
	 * Maps a mobile network subtype to a coarse label: the UMTS, HSPA-family and EV-DO codes
	 * listed count as "3G", and any other code, including unknown ones, falls through to "2G".
	 */
	private static String solveType(int subtype) {
		switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return "3G";
		}
		
		return "2G";
	}
	
	public static String getConnectInfo(FREContext context) {
		// The literal text "null" is returned when there is no active network or it is not
		// connected.
		String connectType = "null";
		
		ConnectivityManager conMan = (ConnectivityManager)(context.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo info = conMan.getActiveNetworkInfo();

		if(info != null && info.isConnected()) {
			if(info.getType() == ConnectivityManager.TYPE_WIFI) {
				connectType = "wifi";
			}
			else {
				// Any connected type other than Wi-Fi, such as mobile, is classified by its
				// subtype.
				connectType = solveType(info.getSubtype());
			}
		}

		return connectType;
	}

	public static String getUUID1(FREContext context) {
		String serialno	= getSerialNumber();
		String mMobId	= getIMEI(context);
		
		WifiManager wifi	= (WifiManager)(context.getActivity().getSystemService(Context.WIFI_SERVICE));
		WifiInfo info		= wifi.getConnectionInfo();
		String macaddress	= info.getMacAddress();
		
		// Example: serial "abc", IMEI "123" and MAC "00:11" join as "abc_123_00:11" before
		// hashing; a null part appears as the text "null" through string concatenation.
		String mTerId = serialno + "_" + mMobId + "_" + macaddress;
		return MD5Util.getMD5(mTerId);
	}
	
	public static String getMac(FREContext context) {
		WifiManager wifi = (WifiManager)(context.getActivity().getSystemService(Context.WIFI_SERVICE));
		WifiInfo info = wifi.getConnectionInfo();
		String macaddress = info.getMacAddress();
		// "00:11:22:33:44:55" becomes "001122334455"; no MAC (Wi-Fi never enabled) gives the text "null".
		return String.valueOf(macaddress).replaceAll(":", "");
	}
	
	/**
	 * Reads the ro.serialno system property through reflection because SystemProperties is not
	 * public API; any reflective failure is printed and null is returned.
	 */
	public static String getSerialNumber() {
		String serialnumber = null;
		
		try { 
			Class<?> c = Class.forName("android.os.SystemProperties"); 
			Method get = c.getMethod("get", String.class); 
			// SystemProperties.get is static, so the object passed as the receiver to invoke is
			// ignored.
			serialnumber = (String)(get.invoke(c, "ro.serialno")); 
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		return serialnumber;
	}
	
	public static String getIMEI(FREContext context) {
		TelephonyManager manager = (TelephonyManager)(context.getActivity().getSystemService(Context.TELEPHONY_SERVICE));
		// Whatever TelephonyManager.getDeviceId returns is passed through unchanged, including
		// null when no ID is available.
		return manager.getDeviceId();
	}
	
	public static String getAppID(FREContext context) {
		String appid = "null";
		
		Activity activity		= context.getActivity();
		PackageManager manager	= activity.getPackageManager();
		
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			appid = info.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return appid;
	}
	
	public static String getAppVersion(FREContext context) {
		int appversion = 0;
		Activity activity		= context.getActivity();
		PackageManager manager	= activity.getPackageManager();
		
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			appversion = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// versionCode is read as three base-1000 fields: 2013045 gives 2, 13 and 45, so "2.13.45";
		// the first field keeps only three digits, and a failed lookup leaves 0, giving "0.0.0".
		int i = appversion / 1000000 % 1000;
		int j = appversion / 1000 % 1000;
		int k = appversion % 1000;

		return i + "." + j + "." + k;
	}
	
	public static String getGameID(FREContext context) {
		String gameid = "null";
		Activity activity		= context.getActivity();
		PackageManager manager	= activity.getPackageManager();
		
		try {
			// GET_META_DATA is required for metaData to be filled in; this reads the
			// application-level meta-data key "gameid", and getString yields null when the key is
			// absent or not a string.
			ApplicationInfo info = manager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			gameid = info.metaData.getString("gameid");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return gameid;
	}
	
	public static String getDomain(FREContext context) {
		String domain = "null";
		Activity activity		= context.getActivity();
		PackageManager manager	= activity.getPackageManager();
		
		try {
			ApplicationInfo info = manager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Same lookup as getGameID, but for the "domain" meta-data key.
			domain = info.metaData.getString("domain");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return domain;
	}
}
