/*
 * Exposes device, app, network and in-app billing queries to an Adobe AIR native-extension caller
 * as a map of named FREFunction handlers returned by getFunctions. Each handler reads from the
 * Activity of the context passed to invoke and wraps its result in an FREObject. The billing
 * handlers share lazily created state: the first call to checkBillingSupported, startPayment or
 * finish builds the purchase observer and billing service and registers the observer. dispose
 * reverses that registration and unbinds the service only if that setup ran. Purchase results
 * reach the AIR side later as status events sent by the observer, not through these return values.
 */
package com.meltavex.wan.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.meltavex.wan.android.billing.BillingService;
import com.meltavex.wan.android.billing.MPurchaseObserver;
import com.meltavex.wan.android.billing.PurchaseObserver;
import com.meltavex.wan.android.billing.ResponseHandler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class AndroidBUILD extends FREContext
{
	
	/**
	 * Created together with mBillingService in initBilling; both stay null until a billing
	 * function is first called, which is why dispose checks initBillinged before touching them.
	 */
	private PurchaseObserver purchaseObserver;
	private BillingService mBillingService;
	
	//标记是否初始化billing
	private Boolean initBillinged = false;
	
	@Override
	public void dispose()
	{
		Log.i("3war.game", "dispose");
		// Without this guard, unregister and unbind would run on fields that are still null when
		// no billing function was ever called.
		if (initBillinged)
		{
			ResponseHandler.unregister(purchaseObserver);
			mBillingService.unbind();
		}
	}

	/**
	 * Set to this on every getFunctions call; the handlers below use the context passed to invoke
	 * instead.
	 */
	private FREContext androidBUILD;
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		androidBUILD = this;

		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		// The map keys are the function names the AIR side calls. This one prefixes the device
		// model string with ANDROID_.
		functionMap.put("getDeviceType", new FunctionHelper()
		{

			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "getDeviceType");
				return FREObject.newObject("ANDROID_" + android.os.Build.MODEL);
			}
		});

		functionMap.put("getDeviceVersion", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "getDeviceVersion");
				return FREObject.newObject(android.os.Build.VERSION.RELEASE);
			}
		});

		functionMap.put("getDeviceID", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "getDeviceID");
				// Stays the literal text "null" if SystemProperties cannot be reached by
				// reflection, because the catch swallows every exception.
				String serialnum = "null";
				try
				{
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class, String.class);
					// get is static, so the receiver argument is ignored; "null" is the default
					// returned when ro.serialno is unset.
					serialnum = (String) (get.invoke(c, "ro.serialno", "null"));
				}
				catch (Exception ignored)
				{
				}

				// 获取deviceid，固定的
				context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Before reading any IDs, the line above also forces the activity into landscape
				// orientation as a side effect of this call.
				TelephonyManager tm = (TelephonyManager) context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				// Concatenating with an empty string turns a null device ID into the text null.
				String tmDevice = "" + tm.getDeviceId();
				// 获取修改频率较低的mac
				WifiManager wifi = (WifiManager) context.getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				String macAddress = info.getMacAddress();
				// The result has the form serial_deviceId_mac, e.g. serial "A1", device ID "42"
				// and MAC "m" give "A1_42_m"; a null part appears as null.
				serialnum = serialnum + "_" + tmDevice + "_" + macAddress;
				Log.d("3war.game", "serialnum=" + serialnum);
				return FREObject.newObject(serialnum);
			}
		});

		functionMap.put("reportAppDriver", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "reportAppDriver");
				// Returns a wrapped null; nothing is reported.
				return FREObject.newObject(null);
			}
		});

		functionMap.put("debugLog", new FunctionHelper()
		{

			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				// Needs at least one argument; an empty array throws
				// ArrayIndexOutOfBoundsException out of invoke.
				Log.i("3war.game", passedArgs[0].getAsString());
				return FREObject.newObject(null);
			}
		});

		functionMap.put("getAppVersion", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				// Returned as-is when the package lookup throws NameNotFoundException.
				String versionName = "0.0.1";
				Activity activity = context.getActivity();
				PackageManager manager = activity.getPackageManager();
				try
				{
					PackageInfo info;
					info = manager.getPackageInfo(activity.getPackageName(), 0);
					versionName = info.versionName;
				}
				catch (NameNotFoundException e)
				{
					e.printStackTrace();
				}
				return FREObject.newObject(versionName);
			}
		});

		functionMap.put("getAppID", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "getAppID");
				Activity activity = context.getActivity();
				PackageManager manager = activity.getPackageManager();
				ApplicationInfo appInfo = manager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				String appid = appInfo.metaData.getString("AppID");
				// Bundle.getString yields null when AppID was stored as a number, so the int read
				// covers that case, e.g. a stored 123 is returned as "123". A missing key returns
				// "0".
				if ("".equals(appid) || "null".equals(appid) || appid == null)
				{
					appid = Integer.valueOf(appInfo.metaData.getInt("AppID", 0)).toString();
				}
				return FREObject.newObject(appid);
			}
		});

		functionMap.put("fetchDeviceReferenceTokenWithAppID", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "fetchDeviceReferenceTokenWithAppID");
				passedArgs[0].getAsString();
				passedArgs[1].getAsInt();
				context.getActivity();
				// Returns a wrapped null whatever the arguments are.
				return FREObject.newObject(null);
			}
		});

		functionMap.put("getMac", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "getMac");
				WifiManager wifi = (WifiManager) context.getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				return FREObject.newObject(info.getMacAddress());
			}
		});
		// Returns the same Wi-Fi MAC address as getMac.
		functionMap.put("getGUID", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				Log.i("3war.game", "getGUID");
				WifiManager wifi = (WifiManager) context.getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();

				return FREObject.newObject(info.getMacAddress());
			}
		});

		functionMap.put("checkBillingSupported", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				// This lazy setup is shared by all three billing handlers. initBilling repeats the
				// check, so a second call creates nothing new.
				if(!initBillinged)
				{
					initBilling(context);
				}
				String CONFIG_ITEM_TYPE_INAPP = "inapp";
				// The observer registered in initBilling separately dispatches onBillingSupported
				// status events.
				return FREObject.newObject(mBillingService.checkBillingSupported(CONFIG_ITEM_TYPE_INAPP));
			}
		});

		functionMap.put("startPayment", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				if(!initBillinged)
				{
					initBilling(context);
				}
				// The first argument goes to requestPurchase as the product ID, with item type
				// "inapp" and an empty developer payload.
				String productIds = passedArgs[0].getAsString();
				String CONFIG_ITEM_TYPE_INAPP = "inapp";
				String developerPayload = "";
				Log.i("3war.game", "startPayment :" + productIds);
				return FREObject.newObject(mBillingService.requestPurchase(productIds, CONFIG_ITEM_TYPE_INAPP, developerPayload));
			}
		});

		functionMap.put("finish", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				if(!initBillinged)
				{
					initBilling(context);
				}
				String notifyIds = passedArgs[0].getAsString();
				// Only one notification ID is accepted per call; it is wrapped in a one-element
				// array because finishTransaction takes an array.
				int startId = passedArgs[1].getAsInt();
				String[] notifyIdsArray = new String[1];
				notifyIdsArray[0] = notifyIds;
				Log.i("3war.game", "finish :" + notifyIds);
				return FREObject.newObject(mBillingService.finishTransaction(startId, notifyIdsArray));
			}
		});

		functionMap.put("getConnectType", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				// getActiveNetworkInfo may return null when no network is active; that case and a
				// disconnected network both give "NO Network".
				NetworkInfo net = ((ConnectivityManager) context.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				String connectType = "";
				if (net != null && net.isConnected())
				{
					// Only four types are named; any other connected type gives "UNKNOWN".
					if (net.getType() == ConnectivityManager.TYPE_WIFI)
					{
						connectType = "WIFI";
					}
					else
					if (net.getType() == ConnectivityManager.TYPE_WIMAX)
					{
						connectType = "WIMAX";
					}
					else
					if (net.getType() == ConnectivityManager.TYPE_MOBILE)
					{
						connectType = "MOBILE";
					}
					else
					if (net.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI)
					{
						connectType = "HIPRI";
					}
					else
					{
						connectType = "UNKNOWN";
					}
				}
				else
				{
					connectType = "NO Network";
				}

				return FREObject.newObject(connectType);
			}
		});

		functionMap.put("getIsJailBroken", new FunctionHelper()
		{
			@Override
			public FREObject invoke(FREContext context, FREObject[] passedArgs) throws Exception
			{
				// Always reports false on Android.
				return FREObject.newObject(false);
			}
		});

		return functionMap;
	}
	
	/**
	 * Builds the observer with a new Handler bound to the calling thread's Looper, gives the
	 * service the activity as its context, then registers the observer with ResponseHandler.
	 * initBillinged is set last, and dispose relies on it.
	 */
	private void initBilling(FREContext context)
	{
		if(!initBillinged)
		{
			purchaseObserver = new MPurchaseObserver(context, new Handler());
			mBillingService = new BillingService();
			mBillingService.setContext(context.getActivity());
			ResponseHandler.register(purchaseObserver);
			initBillinged = true;
		}
	}
}
