/*
 * Three of the seven paths carry the HEAVY_DISCOUNT_ prefix, and there is no heavy-discount weekly
 * path.
 */
package com.calnenia.pokerrangesplus.ui.billing;

/**
 * The upgrade the user picked on the upgrade screen, or the one a purchase granted.
 */
public enum SelectedUpgradePathType {
    WEEKLY,
    MONTHLY,
    ANNUAL,
    LIFETIME,
    HEAVY_DISCOUNT_MONTHLY,
    HEAVY_DISCOUNT_ANNUAL,
    HEAVY_DISCOUNT_LIFETIME;

    /**
     * The option selected when the upgrade screen opens without a heavy discount.
     */
    public static SelectedUpgradePathType getDefault() {
        return ANNUAL;
    }
}
