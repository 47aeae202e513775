/*
 * Exposes device, network and app details to ActionScript through a native-extension context.
 * getFunctions builds a table from call names to FREFunction objects; each one either reads an
 * android.os.Build field or passes the invoking context to GamesKitUtil, then wraps the string
 * result with FREObject.newObject. Some names share one function object and so give identical
 * results, and dispose only logs.
 */
package com.meltavex.gameskit;

import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class GamesKitContext extends FREContext {
	/**
	 * Releases nothing; it only writes a log entry under the same tag that printLog uses.
	 */
	public void dispose() {
		Log.i("renren.gameskit.sdk", "dispose");
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map is built on each call, keyed by the exact name the ActionScript side uses when
		// it calls into the extension.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		
		map.put("getDeviceType", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				return FREObject.newObject(Build.MODEL);
			}
		});
		
		map.put("getDeviceVersion", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				return FREObject.newObject(Build.VERSION.RELEASE);
			}
		});
		
		map.put("getAppType", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				return FREObject.newObject("android");
			}
		});
		
		// The result is an MD5 digest of serial number, IMEI and Wi-Fi MAC, so it stays the same
		// between calls as long as those three values do.
		map.put("getUUID1", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String uuid = GamesKitUtil.getUUID1(context);
				return FREObject.newObject(uuid);
			}
		});
		
		// The same function instance is reused, so getUUID2 always returns exactly what getUUID1
		// returns.
		map.put("getUUID2", map.get("getUUID1"));
		
		map.put("getIMEI", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String terminalid = GamesKitUtil.getIMEI(context);
				return FREObject.newObject(terminalid);
			}
		});
	    
		map.put("getMAC", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String macaddress = GamesKitUtil.getMac(context);
				return FREObject.newObject(macaddress);
			}
		});
		
		map.put("getConnectType", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String connectType = GamesKitUtil.getConnectInfo(context);
				return FREObject.newObject(connectType);
			}
		});
		
		// Alias of getDeviceType, so both names return Build.MODEL.
		map.put("getDetailDeviceType", map.get("getDeviceType"));
		
		// No probing happens here: the answer is always the fixed string "false", not an
		// ActionScript Boolean.
		map.put("isJailBroken", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				return FREObject.newObject("false");
			}
		});
		
		// versionCode comes back in dotted form, for example 1002003 becomes "1.2.3".
		map.put("getAppVersion", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String appversion = GamesKitUtil.getAppVersion(context);
				return FREObject.newObject(appversion);
			}
		});
		
		map.put("getAppID", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String appID = GamesKitUtil.getAppID(context);
				return FREObject.newObject(appID);
			}
		});
		
		map.put("getGameId", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String gameid = GamesKitUtil.getGameID(context);
				return FREObject.newObject(gameid);
			}
		});
		
		map.put("getDomain", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String domain = GamesKitUtil.getDomain(context);
				return FREObject.newObject(domain);
			}
		});
		
		// The text comes from the first argument, so at least one argument must be passed;
		// returning null gives the caller no value.
		map.put("printLog", new GamesKitFunction() {
			@Override
			public FREObject invoke(FREContext context, FREObject[] args) throws Exception {
				String logStr = args[0].getAsString();
				Log.i("renren.gameskit.sdk", logStr);
				return null;
			}
		});

		return map;
	}
}
