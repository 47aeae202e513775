/*
 * Sends billing requests to the store's IMarketBillingService and passes the answers to
 * ResponseHandler. Each public request method builds a BillingRequest subclass. Its runRequest
 * sends at once when connected; otherwise it binds and queues the request until onServiceConnected
 * drains the queue. run fills a Bundle with the method, the package name and the subclass's
 * addParams, then passes the mapped response code to the subclass's responseCodeReceived.
 * Separately, onStartCommand forwards a PURCHASE_STATE_CHANGED report to ResponseHandler under its
 * start id.
 */
package com.meltavex.wan.android.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

/**
 * Talks to the store's billing service. AndroidBUILD's instance sends the requests; the instance
 * that Android starts with the store's PURCHASE_STATE_CHANGED report hands that report on.
 */
public class BillingService extends Service implements ServiceConnection
{
	private static final String TAG = "BillingService";

	/**
	 * Null until onServiceConnected, and null again after a RemoteException, a disconnect or
	 * unbind; runRequest tests it to choose between sending now and binding first.
	 */
	private IMarketBillingService mService;

	/** Requests made before the connection came up; they are sent once it does. */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	abstract class BillingRequest
	{
		private final String mMethod;

		BillingRequest(String method)
		{
			mMethod = method;
		}

		/** Sends the request now, or binds to the store and sends it once connected. */
		boolean runRequest()
		{
			if (mService != null)
			{
				return run();
			}
			// When the bind fails, as with no store service installed, the request is dropped
			// rather than queued, and the caller gets false.
			if (bindToMarketBillingService())
			{
				mPendingRequests.add(this);
				// True here only means the bind was accepted; the response comes later, when
				// onServiceConnected runs this request.
				return true;
			}
			return false;
		}

		boolean run()
		{
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, getPackageName());
			addParams(request);
			try
			{
				Bundle response = mService.sendBillingRequest(request);
				// An int code outside the enum's range, such as 9, maps to RESULT_ERROR through
				// Consts.ResponseCode.valueOf.
				responseCodeReceived(Consts.ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
				return true;
			}
			catch (RemoteException e)
			{
				Log.w(TAG, mMethod + " failed", e);
				// Clearing mService makes the next runRequest bind again rather than reuse this
				// binder.
				mService = null;
				return false;
			}
		}

		abstract void addParams(Bundle request);

		abstract void responseCodeReceived(Consts.ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest
	{
		private final String mItemType;

		CheckBillingSupported(String itemType)
		{
			super("CHECK_BILLING_SUPPORTED");
			mItemType = itemType;
		}

		@Override
		void addParams(Bundle request)
		{
			request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mItemType);
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			// Any code but RESULT_OK, e.g. RESULT_BILLING_UNAVAILABLE, is reported as unsupported
			// for this item type.
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK, mItemType);
		}
	}

	public class RequestPurchase extends BillingRequest
	{
		private final String mProductId;
		private final String mItemType;
		private final String mDeveloperPayload;

		RequestPurchase(String productId, String itemType, String developerPayload)
		{
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mItemType = itemType;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void addParams(Bundle request)
		{
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_ITEM_TYPE, mItemType);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/** Confirms that the app has taken the notifications of the report it received under startId. */
	class ConfirmNotifications extends BillingRequest
	{
		private final int mStartId;
		private final String[] mNotifyIds;

		ConfirmNotifications(int startId, String[] notifyIds)
		{
			super("CONFIRM_NOTIFICATIONS");
			mStartId = startId;
			mNotifyIds = notifyIds;
		}

		@Override
		void addParams(Bundle request)
		{
			// Only the notify ids reach the store; mStartId is used just in the log line below.
			request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, mNotifyIds);
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			Log.i(TAG, "confirmed notifications of start " + mStartId + ": " + responseCode);
		}
	}

	/** No restore request is made; the observer's callback names the type. */
	public class RestoreTransactions
	{
	}

	public void setContext(Context context)
	{
		// Gives an instance made with new a base context; this must happen first, since
		// getPackageName and bindService need one.
		attachBaseContext(context);
	}

	public boolean checkBillingSupported(String itemType)
	{
		return new CheckBillingSupported(itemType).runRequest();
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload)
	{
		return new RequestPurchase(productId, itemType, developerPayload).runRequest();
	}

	public boolean finishTransaction(int startId, String[] notifyIds)
	{
		return new ConfirmNotifications(startId, notifyIds).runRequest();
	}

	private boolean bindToMarketBillingService()
	{
		Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
		// BIND_AUTO_CREATE starts the store's service if needed; bindService returns false when
		// the intent resolves to no service.
		return bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void unbind()
	{
		try
		{
			unbindService(this);
		}
		catch (IllegalArgumentException e)
		{
			// Not bound: the store's service was never reached.
		}
		// Cleared even when never bound, so a later request binds afresh.
		mService = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		mService = IMarketBillingService.Stub.asInterface(service);
		// Queued requests go out in the order they were made.
		while (!mPendingRequests.isEmpty())
		{
			mPendingRequests.removeFirst().run();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		mService = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent, or an intent with any other action, is ignored.
		if (intent != null && Consts.ACTION_PURCHASE_STATE_CHANGED.equals(intent.getAction()))
		{
			ResponseHandler.purchaseResponse(startId, intent.getStringExtra(Consts.INAPP_SIGNED_DATA), intent.getStringExtra(Consts.INAPP_SIGNATURE));
		}
		// If the process is killed, Android does not recreate the service until a new start intent
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding yields no interface; reports reach this service as start intents.
		return null;
	}
}
