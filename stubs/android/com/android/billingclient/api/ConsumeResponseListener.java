// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Play Billing Library 1.x),
// which no registry serves: receives the result of consuming a purchase. Written from the app's
// callers.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
