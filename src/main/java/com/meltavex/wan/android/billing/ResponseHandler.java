package com.meltavex.wan.android.billing;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * Hands the store's answers from BillingService to the registered observer.
 */
public class ResponseHandler
{
	private static final String TAG = "ResponseHandler";

	private static volatile PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer)
	{
		if (sPurchaseObserver == observer)
		{
			sPurchaseObserver = null;
		}
	}

	/** Runs the callback on the observer's handler, unless it was unregistered by then. */
	private static void notifyObserver(Consumer<PurchaseObserver> callback)
	{
		PurchaseObserver observer = sPurchaseObserver;
		if (observer != null)
		{
			observer.post(() -> {
				if (observer == sPurchaseObserver)
				{
					callback.accept(observer);
				}
			});
		}
	}

	static void checkBillingSupportedResponse(boolean supported, String type)
	{
		notifyObserver(observer -> observer.onBillingSupported(supported, type));
	}

	static void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
	{
		notifyObserver(observer -> observer.onRequestPurchaseResponse(request, responseCode));
	}

	/**
	 * A purchase that the store reported under startId: the signed data and its signature, then
	 * each order in the signed data.
	 */
	static void purchaseResponse(int startId, String signedData, String signature)
	{
		notifyObserver(observer -> observer.onPurchaseStateChange(startId, signedData, signature));
		try
		{
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++)
			{
				JSONObject order = orders.getJSONObject(i);
				Consts.PurchaseState state = Consts.PurchaseState.valueOf(order.getInt("purchaseState"));
				String productId = order.getString("productId");
				long purchaseTime = order.getLong("purchaseTime");
				String developerPayload = order.optString("developerPayload", null);
				notifyObserver(observer -> observer.onPurchaseStateChange(state, productId, 1, purchaseTime, developerPayload));
			}
		}
		catch (JSONException e)
		{
			Log.w(TAG, "signed data unreadable: " + signedData, e);
		}
	}
}
