// Stand-in for Play Billing Library 8, written for this app.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    boolean oneTimeProducts;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The library's builder also offers enablePrepaidPlans, which this stub lacks.
     */
    public static final class Builder {
        private final PendingPurchasesParams params = new PendingPurchasesParams();

        public Builder enableOneTimeProducts() {
            params.oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return params;
        }
    }
}
