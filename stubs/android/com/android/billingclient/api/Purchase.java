// Stand-in for Play Billing Library 8, written for this app.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A purchase the Play account owns; only StandInPlayStore#addPurchaseForTest makes one. */
public final class Purchase {
    final String productId;
    final String productType;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Always PURCHASED here; the library can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
