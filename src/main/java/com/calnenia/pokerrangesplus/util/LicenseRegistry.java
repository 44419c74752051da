/*
 * Keeps every licence fact in one private SharedPreferences file and reads it fresh on each call,
 * with nothing cached in fields. Writes use commit, so a read that follows a write sees the new
 * value. isUpgraded combines the paid flags with a promotion that expires by time. The
 * installation time is recorded the first time it is read, and the heavy discount window is
 * measured from it.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.pokerrangesplus.promotions.Promotion;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * What the user has unlocked (subscription, lifetime purchase, promotion), when the app was
 * installed, and the free daily allowances. Nothing is unlocked until it is marked here; the
 * easter-egg flag is kept as a status to show and unlocks nothing.
 */
public class LicenseRegistry {

    /**
     * Renaming this file or any key below would make stored purchases and times unreadable, as if
     * they had never been set.
     */
    private static final String PREFERENCE_FILE = "com.calnenia.pokerrangesplus.preferences.LicenseRegistry";

    private static final String SUBSCRIPTION_PURCHASED = "SUBSCRIPTION_PURCHASED";
    private static final String LIFETIME_PURCHASED = "LIFETIME_PURCHASED";
    private static final String EASTER_EGG_UNLOCK_UPGRADE = "EASTER_EGG_UNLOCK_UPGRADE";
    private static final String PROMOTION = "PROMOTION";
    private static final String PROMOTION_START_TIME = "PROMOTION_START_TIME";
    private static final String USED_PROMO_CODES = "USED_PROMO_CODES";
    private static final String INSTALLATION_TIME = "INSTALLATION_TIME";
    private static final String FREE_RANGE_VIEWER_LOOKUP_PER_DAY = "FREE_RANGE_VIEWER_LOOKUP_PER_DAY";
    private static final String BASIC_PURCHASE_TIER_ENUM_KEY = "BASIC_PURCHASE_TIER_ENUM_KEY";

    /**
     * Fixed in code; unlike the range viewer allowance, it is never read from or written to
     * preferences.
     */
    private static final long DEFAULT_FREE_TRAINING_PER_DAY = 10;
    /**
     * Applies until setFreeRangeViewerLookupPerDay stores an override.
     */
    private static final long DEFAULT_FREE_RANGE_VIEWER_LOOKUP_PER_DAY = 5;

    /**
     * The heavy discount is offered to users who have not upgraded, from this many days after
     * installation and for HEAVY_DISCOUNT_DURATION after that.
     */
    private static final long HEAVY_DISCOUNT_START = 7 * TimeUtil.ONE_DAY;
    private static final long HEAVY_DISCOUNT_DURATION = 2 * TimeUtil.ONE_DAY;

    /**
     * Used only to open the preferences file on each access.
     */
    private final Context context;

    public LicenseRegistry(Context context) {
        this.context = context;
    }

    public boolean isUpgraded() {
        // A promotion counts only while getActivePromotionUpgrade still returns it.
        return isSubscription() || getActivePromotionUpgrade() != null;
    }

    /**
     * A paid upgrade: a subscription or the lifetime purchase.
     */
    public boolean isSubscription() {
        return getPreferences().getBoolean(SUBSCRIPTION_PURCHASED, false) || getPreferences().getBoolean(LIFETIME_PURCHASED, false);
    }

    public void markSubscriptionPurchased() {
        PokerRangesPlusLogger.i("Marking subscription purchased");
        // commit writes synchronously, so a following isUpgraded call already sees the flag.
        getPreferences().edit().putBoolean(SUBSCRIPTION_PURCHASED, true).commit();
    }

    public void revokeSubscriptionPurchased() {
        PokerRangesPlusLogger.i("Revoking subscription");
        // Stores false instead of removing the key; reads treat the two the same.
        getPreferences().edit().putBoolean(SUBSCRIPTION_PURCHASED, false).commit();
    }

    public void markLifetimePurchased() {
        PokerRangesPlusLogger.i("Marking lifetime purchased");
        getPreferences().edit().putBoolean(LIFETIME_PURCHASED, true).commit();
    }

    public void revokeLifetimePurchased() {
        PokerRangesPlusLogger.i("Revoking lifetime purchase");
        getPreferences().edit().putBoolean(LIFETIME_PURCHASED, false).commit();
    }

    public boolean isEasterEggModeEnabled() {
        return getPreferences().getBoolean(EASTER_EGG_UNLOCK_UPGRADE, false);
    }

    public void enableEasterEggUnlockUpgrade() {
        getPreferences().edit().putBoolean(EASTER_EGG_UNLOCK_UPGRADE, true).commit();
    }

    public void revokeEasterEggUnlockUpgrade() {
        getPreferences().edit().putBoolean(EASTER_EGG_UNLOCK_UPGRADE, false).commit();
    }

    /**
     * Starts the promotion now and records its code as used.
     */
    public void enablePromotionUpgrade(Promotion promotion) {
        // The set from getStringSet must not be modified, so it is copied before the code is
        // added.
        Set<String> usedCodes = new HashSet<>(getPreferences().getStringSet(USED_PROMO_CODES, new HashSet<String>()));
        usedCodes.add(promotion.getCode());
        // One editor writes all three values together. Enabling a new promotion replaces the
        // stored one and restarts the clock from now.
        getPreferences().edit()
                .putString(PROMOTION, JsonHandler.toJson(promotion))
                .putLong(PROMOTION_START_TIME, System.currentTimeMillis())
                .putStringSet(USED_PROMO_CODES, usedCodes)
                .commit();
    }

    public boolean isUsedPromoCode(String code) {
        // An exact, case-sensitive match against every code ever passed to enablePromotionUpgrade.
        return getPreferences().getStringSet(USED_PROMO_CODES, new HashSet<String>()).contains(code);
    }

    /**
     * The promotion being enjoyed, or null when there is none or its duration has passed.
     */
    public Promotion getActivePromotionUpgrade() {
        String promotionJson = getPreferences().getString(PROMOTION, null);
        if (promotionJson == null) {
            return null;
        }
        Promotion promotion = JsonHandler.fromJson(promotionJson, Promotion.class);
        // With a start of 1,000,000 ms and a duration of 86,400,000 ms, the promotion stays active
        // until 87,400,000 ms.
        long endTime = getPromotionStartTime().getTime() + promotion.getDurationInMs();
        // The promotion expires at the exact end millisecond, because the comparison is strictly
        // less than.
        return System.currentTimeMillis() < endTime ? promotion : null;
    }

    public Date getPromotionStartTime() {
        // Gives the epoch (0 ms) when no promotion was ever started.
        return new Date(getPreferences().getLong(PROMOTION_START_TIME, 0L));
    }

    /**
     * The first call records the installation time; later calls return it.
     */
    public long getInstallationTime() {
        // Reading has a side effect: the first caller's clock reading becomes the installation
        // time.
        if (!isInstallationTimeRecorded()) {
            setInstallationTime(System.currentTimeMillis());
        }
        return getPreferences().getLong(INSTALLATION_TIME, 0L);
    }

    public boolean isInstallationTimeRecorded() {
        return getPreferences().contains(INSTALLATION_TIME);
    }

    public void setInstallationTime(long installationTime) {
        // Overwrites any recorded time, which moves the day count and the discount window.
        getPreferences().edit().putLong(INSTALLATION_TIME, installationTime).commit();
    }

    public long getDurationSinceInstalledInMilliseconds() {
        // On the very first call this is close to zero, because the installation time is set just
        // before.
        return System.currentTimeMillis() - getInstallationTime();
    }

    public long getDaysInstalled() {
        // Integer division rounds down, so 47 hours installed counts as 1 day.
        return getDurationSinceInstalledInMilliseconds() / TimeUtil.ONE_DAY;
    }

    public HeavyDiscountStatus isTimeToShowHeavyDiscount() {
        if (isUpgraded()) {
            return HeavyDiscountStatus.disabled();
        }
        // With a start of 7 days and a duration of 2: at 8 days installed, 1 day remains and the
        // discount shows; at exactly 7 days it shows with 2 days left; at 9 days nothing remains
        // and it is disabled.
        long millisRemaining = HEAVY_DISCOUNT_START + HEAVY_DISCOUNT_DURATION - getDurationSinceInstalledInMilliseconds();
        if (getDurationSinceInstalledInMilliseconds() >= HEAVY_DISCOUNT_START && millisRemaining > 0) {
            return new HeavyDiscountStatus(true, millisRemaining);
        }
        return HeavyDiscountStatus.disabled();
    }

    public long getFreeTrainingPerDay() {
        return DEFAULT_FREE_TRAINING_PER_DAY;
    }

    public long getFreeRangeViewerLookupPerDay() {
        return getPreferences().getLong(FREE_RANGE_VIEWER_LOOKUP_PER_DAY, DEFAULT_FREE_RANGE_VIEWER_LOOKUP_PER_DAY);
    }

    public void setFreeRangeViewerLookupPerDay(long lookupsPerDay) {
        getPreferences().edit().putLong(FREE_RANGE_VIEWER_LOOKUP_PER_DAY, lookupsPerDay).commit();
    }

    public String getBasicPurchaseTierEnumKey() {
        // Null when no tier was ever set or after clearBasicPurchaseTierEnumKey.
        return getPreferences().getString(BASIC_PURCHASE_TIER_ENUM_KEY, null);
    }

    public void setBasicPurchaseTierEnumKey(String key) {
        getPreferences().edit().putString(BASIC_PURCHASE_TIER_ENUM_KEY, key).commit();
    }

    public void clearBasicPurchaseTierEnumKey() {
        // Removes the key so the getter returns null again.
        getPreferences().edit().remove(BASIC_PURCHASE_TIER_ENUM_KEY).commit();
    }

    private SharedPreferences getPreferences() {
        // Android caches one instance per file name, so opening it on every call does not reread
        // the file.
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
