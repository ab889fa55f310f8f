// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Play Billing Library 1.x),
// which no registry serves: receives the end of a billing flow. Written from the app's callers.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null when the flow ends without a purchase. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
