/*
 * Callback base that ResponseHandler drives. Subclasses receive billing support, purchase
 * responses, raw reports and each parsed order. post puts every callback on the Handler given at
 * construction, so they all run on that handler's thread.
 */
package com.meltavex.wan.android.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers through ResponseHandler; every callback runs on the handler's
 * thread.
 */
public abstract class PurchaseObserver
{
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onPurchaseStateChange(int startId, String signedData, String signature);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

	/**
	 * Returns at once; the callback runs later, when the handler's looper reaches it.
	 */
	void post(Runnable callback)
	{
		mHandler.post(callback);
	}
}
