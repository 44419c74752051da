/*
 * Wraps a one-time purchase offer as a PokerAppInAppPurchaseItem. Price text and micros come from
 * the stored offer details. The product details and upgrade path type are returned exactly as they
 * were passed to the constructor.
 */
package com.calnenia.pokerrangesplus.billing;

import com.android.billingclient.api.ProductDetails;
import com.calnenia.pokerrangesplus.ui.billing.SelectedUpgradePathType;

public class PokerAppOneTime implements PokerAppInAppPurchaseItem {

    private final ProductDetails.OneTimePurchaseOfferDetails baseDetail;
    private ProductDetails productDetail;
    private SelectedUpgradePathType type;

    public PokerAppOneTime(ProductDetails.OneTimePurchaseOfferDetails baseDetail, ProductDetails productDetail, SelectedUpgradePathType type) {
        this.baseDetail = baseDetail;
        this.productDetail = productDetail;
        this.type = type;
    }

    @Override
    public ProductDetails getProductDetail() {
        return productDetail;
    }

    @Override
    public String getFormattedPrice() {
        return baseDetail.getFormattedPrice();
    }

    @Override
    public String getFormattedFullPrice() {
        // Reads the same offer field as getFormattedPrice, so the full and current price strings
        // are always identical here.
        return baseDetail.getFormattedPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return baseDetail.getPriceAmountMicros();
    }

    @Override
    public SelectedUpgradePathType getType() {
        return type;
    }

    @Override
    public String getNextOfferToken() {
        // Per the interface contract, null signals that this item has no offer token.
        return null;
    }
}
