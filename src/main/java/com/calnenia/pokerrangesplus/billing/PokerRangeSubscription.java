/*
 * Wraps a subscription as a PokerAppInAppPurchaseItem, using the trial offer when one was supplied
 * and the base offer otherwise. Every price and the offer token are read from that active offer.
 * The full price comes from its last pricing phase. The displayed price and micros come from its
 * first phase with a positive amount.
 */
package com.calnenia.pokerrangesplus.billing;

import com.android.billingclient.api.ProductDetails;
import com.calnenia.pokerrangesplus.ui.billing.SelectedUpgradePathType;

import java.util.List;

public class PokerRangeSubscription implements PokerAppInAppPurchaseItem {

    private final ProductDetails.SubscriptionOfferDetails baseDetail;
    private ProductDetails.SubscriptionOfferDetails trialDetail;
    private SelectedUpgradePathType type;
    private ProductDetails productDetail;

    public PokerRangeSubscription(ProductDetails.SubscriptionOfferDetails baseDetail, ProductDetails.SubscriptionOfferDetails trialDetail, SelectedUpgradePathType type, ProductDetails productDetail) {
        this.baseDetail = baseDetail;
        this.trialDetail = trialDetail;
        this.type = type;
        this.productDetail = productDetail;
    }

    @Override
    public ProductDetails getProductDetail() {
        return productDetail;
    }

    @Override
    public SelectedUpgradePathType getType() {
        return type;
    }

    @Override
    public String getFormattedFullPrice() {
        List<ProductDetails.PricingPhase> phases = getActiveSubscriptionOfferDetails().getPricingPhases()
                .getPricingPhaseList();
        // The last phase is taken as the full price, so phases [free, 4.99] give 4.99; an empty
        // phase list makes this index -1 and the get throws.
        return phases.get(phases.size() - 1).getFormattedPrice();
    }

    @Override
    public String getFormattedPrice() {
        return findNonZeroPricingPhase().getFormattedPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return findNonZeroPricingPhase().getPriceAmountMicros();
    }

    private ProductDetails.PricingPhase findNonZeroPricingPhase() {
        List<ProductDetails.PricingPhase> phases = getActiveSubscriptionOfferDetails().getPricingPhases().getPricingPhaseList();
        // Fallback for when no phase costs more than zero, e.g. [0, 0] returns the first phase; an
        // empty list makes get(0) throw.
        ProductDetails.PricingPhase lastResortPhase = phases.get(0);
        for (ProductDetails.PricingPhase pricingPhase : phases) {
            if (pricingPhase.getPriceAmountMicros() > 0)
                return pricingPhase;
        }
        return lastResortPhase;
    }

    public ProductDetails.SubscriptionOfferDetails getTrialDetail() {
        return trialDetail;
    }

    private ProductDetails.SubscriptionOfferDetails getActiveSubscriptionOfferDetails() {
        // A non-null trial offer takes precedence over the base offer for all prices and for the
        // offer token.
        return trialDetail != null ? trialDetail : baseDetail;
    }

    @Override
    public String getNextOfferToken() {
        return getActiveSubscriptionOfferDetails().getOfferToken();
    }
}
