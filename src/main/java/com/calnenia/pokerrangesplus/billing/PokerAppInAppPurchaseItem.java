package com.calnenia.pokerrangesplus.billing;

import com.android.billingclient.api.ProductDetails;
import com.calnenia.pokerrangesplus.ui.billing.SelectedUpgradePathType;

/**
 * One view over one-time products and subscriptions for price display and purchase start.
 */
public interface PokerAppInAppPurchaseItem {

    ProductDetails getProductDetail();

    String getFormattedFullPrice();

    String getFormattedPrice();

    /**
     * Price in micros: 1,990,000 means 1.99 in the product's currency.
     */
    long getPriceAmountMicros();

    SelectedUpgradePathType getType();

    /**
     * @return the offer token identifying the current offer when the purchase is initiated, or null if the item
     * has none.
     */
    String getNextOfferToken();
}
