// Stand-in for com.android.billingclient.api.BillingClient (Play Billing Library 1.x), which no
// registry serves. It plays a store billing service that answers UNPAID: setup succeeds, purchase
// lists and histories are empty, and a billing flow ends with no purchase. Written from the app's
// callers (billing/BillingManager.java).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Response codes passed to the listeners. */
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * The only way to make this stand-in answer paid, and package-private so that only a test
     * class in this package can set it. When it is not empty, a billing flow ends in
     * onPurchasesUpdated(OK, a copy of this list) instead of USER_CANCELED with no purchase.
     */
    static List<Purchase> purchasesForTests = Collections.emptyList();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Setup always succeeds; the answer comes later on the main looper. */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    /** Nothing is owned. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    /** Nothing was ever bought. */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>()));
    }

    /** Nothing is owned, so nothing can be consumed. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        mainHandler.post(() -> consumeListener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken));
    }

    /**
     * No payment can be made here: the flow ends as if the user backed out, with no purchase,
     * unless a test has set purchasesForTests.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> paid = purchasesForTests;
        mainHandler.post(() -> {
            if (paid.isEmpty()) {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            } else {
                listener.onPurchasesUpdated(BillingResponse.OK, new ArrayList<>(paid));
            }
        });
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
