/*
 * Lists the referral partners. Each one has a promo code used for lookup, a suffix that
 * setReferrer adds to product ids, and a set of supported subscription types. It can be looked up
 * by constant name or by promo code, both ignoring case and surrounding spaces.
 */
package com.calnenia.pokerrangesplus.billing;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum Referrer {

    ATA("ATA", "ata"),

    TIER_2("TIER_2", "tier2"),

    DISCORD_SPECIAL("DISCORD", "discord"),

    GOLD("GOLD", "gold"),

    APS("APS", "aps"),

    /**
     * Uses the same SKU suffix as APS.
     */
    BTG("BTG", "aps"),

    BLUFF("BLUFF", "bluff"),

    PENGUIN("PENGUIN", "penguin"),

    LOYALTY("LOYALTY", "loyalty");

    private String promoCode;
    private String skuSuffix;
    private Set<ReferrerSubscriptionType> supportedTypes;

    /**
     * Matches the constant name, not the promo code. For example, " gold " returns GOLD, but
     * "discord" returns null because the constant is named DISCORD_SPECIAL. A null or unmatched
     * input returns null.
     */
    @Nullable
    public static Referrer valueOfSafely(String string) {
        if (string == null) {
            return null;
        }

        for (Referrer referrer : Referrer.values()) {
            if (referrer.name().equalsIgnoreCase(string.trim())) {
                return referrer;
            }
        }

        return null;
    }

    /**
     * Matches the promo code. For example, "discord" returns DISCORD_SPECIAL. A null or unmatched
     * input returns null.
     */
    @Nullable
    public static Referrer fromPromoCode(String promoCode) {
        if (promoCode == null) {
            return null;
        }

        for (Referrer referrer : Referrer.values()) {
            if (referrer.getPromoCode().equalsIgnoreCase(promoCode.trim())) {
                return referrer;
            }
        }

        return null;
    }

    /**
     * With no types given, every ReferrerSubscriptionType is supported. Every constant above uses
     * this constructor.
     */
    Referrer(String promoCode, String skuSuffix) {
        this.promoCode = promoCode;
        this.skuSuffix = skuSuffix;
        this.supportedTypes = new HashSet<>(Arrays.asList(ReferrerSubscriptionType.values()));
    }

    /**
     * Limits supported types to the ones listed. An empty list supports none.
     */
    Referrer(String promoCode, String skuSuffix, ReferrerSubscriptionType... supportedTypes) {
        this.promoCode = promoCode;
        this.skuSuffix = skuSuffix;
        this.supportedTypes = new HashSet<>(Arrays.asList(supportedTypes));
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getSkuSuffix() {
        return skuSuffix;
    }

    public Set<ReferrerSubscriptionType> getSupportedTypes() {
        return supportedTypes;
    }
}
