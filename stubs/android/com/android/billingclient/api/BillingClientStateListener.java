// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing Library
// 1.x), which no registry serves: receives the state of the connection to the billing service.
// Written from the app's callers.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
