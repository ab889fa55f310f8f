// Stand-in for com.android.billingclient.api.Purchase (Play Billing Library 1.x), which no
// registry serves: one purchase, read from the store's JSON receipt. The billing stand-in never
// creates one; only tests do. Written from the app's callers.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String originalJson;
    private final JSONObject json;

    /**
     * @param originalJson the receipt, e.g. {"orderId":"..","productId":"..","purchaseToken":".."}
     * @param signature    the store's signature of the receipt (not checked here)
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** Answer of BillingClient.queryPurchases. */
    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
