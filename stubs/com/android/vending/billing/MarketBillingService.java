// Stand-in for the app store's billing service: the store can't be had here.
// Billing is supported. A purchase request is answered unpaid (the user cancelled) unless a test's
// own call to setPaying(true) made it pay; then it answers OK and reports the purchase to the app as
// a store does: a PURCHASE_STATE_CHANGED intent to the app's package carrying the signed data (JSON
// orders) and its SHA1withRSA signature under a key made for this store. CONFIRM_NOTIFICATIONS drops
// the confirmed notifications from those it holds.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

public class MarketBillingService extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private final Context context;
    private final KeyPair key;
    private final Set<String> notifications = new LinkedHashSet<>();
    private boolean paying;
    private int orderCount;

    public MarketBillingService(Context context) throws Exception {
        this.context = context;
        this.key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** The ids of the notifications that the app has not confirmed yet. */
    public Set<String> getNotifications() {
        return notifications;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        int code = RESULT_OK;
        if ("REQUEST_PURCHASE".equals(method)) {
            code = paying ? reportPurchase(request) : RESULT_USER_CANCELED;
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                notifications.remove(id);
            }
        } else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
            code = RESULT_DEVELOPER_ERROR;
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", code);
        return response;
    }

    private int reportPurchase(Bundle request) {
        try {
            orderCount++;
            String notificationId = "notify-" + orderCount;
            JSONObject order = new JSONObject()
                    .put("notificationId", notificationId)
                    .put("orderId", "order-" + orderCount)
                    .put("packageName", request.getString("PACKAGE_NAME"))
                    .put("productId", request.getString("ITEM_ID"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
            String signedData = new JSONObject().put("orders", new JSONArray().put(order)).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key.getPrivate());
            signer.update(signedData.getBytes(StandardCharsets.UTF_8));
            notifications.add(notificationId);
            context.startService(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .setPackage(request.getString("PACKAGE_NAME"))
                    .putExtra("inapp_signed_data", signedData)
                    .putExtra("inapp_signature", Base64.getEncoder().encodeToString(signer.sign())));
            return RESULT_OK;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
