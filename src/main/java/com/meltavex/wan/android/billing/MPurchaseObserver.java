/*
 * Turns billing callbacks into status events for the AIR side. Each forwarded callback builds a
 * flat XML-like string and sends it through the stored FREContext with dispatchStatusEventAsync,
 * using the callback name as the event code. Both onPurchaseStateChange overloads use the same
 * code, so the receiver must tell them apart by content. Request-purchase and restore-transactions
 * responses are not forwarded.
 */
package com.meltavex.wan.android.billing;

import android.os.Handler;

import com.adobe.fre.FREContext;

/**
 * 充值过程的观察者
 * 
 */
public final class MPurchaseObserver extends PurchaseObserver
{
	/**
	 * Kept so callbacks can dispatch events; its activity is also passed to the superclass
	 * constructor.
	 */
	private FREContext context;

	public MPurchaseObserver(FREContext context, Handler handler)
	{
		super(context.getActivity(), handler);
		this.context = context;
	}

	@Override
	public void onBillingSupported(boolean supported, String type)
	{
		// For supported true and type "inapp", the event level is
		// "<Supported>true</Supported><type>inapp</type>".
		StringBuilder sb = new StringBuilder();
		sb.append("<Supported>");
		sb.append(supported ? "true" : "false");
		sb.append("</Supported>");
		sb.append("<type>" + type + "</type>");
		context.dispatchStatusEventAsync("onBillingSupported", sb.toString());
	}

	@Override
	public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<PurchaseState>");
		sb.append(purchaseState);
		sb.append("</PurchaseState>");
		sb.append("<itemId>" + itemId + "</itemId>");
		sb.append("<quantity>" + quantity + "</quantity>");
		sb.append("<purchaseTime>" + purchaseTime + "</purchaseTime>");
		// Values are inserted without escaping, so a null payload appears as the text null.
		sb.append("<developerPayload>" + developerPayload + "</developerPayload>");
		context.dispatchStatusEventAsync("onPurchaseStateChange", sb.toString());
	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
	{

	}

	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
	{

	}
	
	/**
	 * Unlike the other overload, this one wraps its fields in a transaction element, e.g. startId
	 * 7 gives "<transaction><startId>7</startId>..." followed by the raw signed data and
	 * signature.
	 */
	@Override
	public void onPurchaseStateChange(int startId, String signedData, String signature)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<transaction>");
		sb.append("<startId>" + startId + "</startId>");
		sb.append("<signedData>" + signedData + "</signedData>");
		sb.append("<signature>" + signature + "</signature>");
		sb.append("</transaction>");
		context.dispatchStatusEventAsync("onPurchaseStateChange", sb.toString());
	}

}
