package com.android.billingclient.api;

import java.util.Collections;

/**
 * Test side only: makes the billing stand-in's store answer a billing flow as paid, and unpaid
 * again. Every test that calls answerPaid calls answerUnpaid when it ends.
 */
public final class PaidStore {

    private PaidStore() {
    }

    public static void answerPaid(Purchase purchase) {
        BillingClient.purchasesForTests = Collections.singletonList(purchase);
    }

    public static void answerUnpaid() {
        BillingClient.purchasesForTests = Collections.emptyList();
    }
}
