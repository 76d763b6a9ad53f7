// Stand-in for the publisher's billing service (not rebuilt here): a purchase answers unpaid and a
// query finds no receipts, unless a test's own call set a paid result or pending receipts; each
// call is logged under the tag "PangSdk".
package com.pangsky.sdk.billing;

import android.app.Activity;
import android.util.Log;

public class PurchaseManager {
    private static final String TAG = "PangSdk";
    // No billing service answered: the purchase is not paid.
    private static final int RESPONSE_UNPAID = 1;
    private static PurchaseManager instance;
    private String paidResult;
    private String pendingReceipts;

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /** For tests only: the purchase result JSON that later purchases answer as paid. */
    public void setPaidResult(String purchaseResult) {
        paidResult = purchaseResult;
    }

    /** For tests only: the receipts JSON that later queries find pending. */
    public void setPendingReceipts(String receipts) {
        pendingReceipts = receipts;
    }

    public void purchase(Activity activity, String productId, String payload, String server,
                         BillingCallback<BillingCallback.PurchaseResult> callback) {
        Log.i(TAG, "purchase " + productId + " " + payload + " " + server);
        if (paidResult == null) {
            callback.onResult(new BillingCallback.PurchaseResult(false, RESPONSE_UNPAID, "not paid", null));
        } else {
            callback.onResult(new BillingCallback.PurchaseResult(true, 0, "paid", paidResult));
        }
    }

    public void queryConsumable(Activity activity, BillingCallback<BillingCallback.QueryResult> callback) {
        Log.i(TAG, "queryConsumable " + pendingReceipts);
        callback.onResult(new BillingCallback.QueryResult(true, 0, "ok", pendingReceipts));
    }

    public void consume(Activity activity, ConsumableReceipt receipt,
                        BillingCallback<BillingCallback.ConsumeResult> callback) {
        Log.i(TAG, "consume " + receipt);
        callback.onResult(new BillingCallback.ConsumeResult(true, 0, "ok"));
    }
}
