/*
 * Checks with Robolectric what LicenseRegistry reports about unlocks. A fresh registry grants no
 * upgrade, subscription, promotion or heavy discount. Enabling a promotion that has a positive
 * duration unlocks the app and marks its code as used. A promotion with a negative duration is not
 * active and unlocks nothing. JUnit makes a new test instance for each test method, so each test
 * gets its own registry.
 */
package com.calnenia.pokerrangesplus.util;

import com.calnenia.pokerrangesplus.promotions.Promotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicenseRegistryTest {

    private final LicenseRegistry registry = new LicenseRegistry(RuntimeEnvironment.getApplication());

    @Test
    public void nothingIsUnlockedByDefault() {
        assertFalse(registry.isUpgraded());
        assertFalse(registry.isSubscription());
        assertNull(registry.getActivePromotionUpgrade());
        assertFalse(registry.isTimeToShowHeavyDiscount().isEnabled());
    }

    @Test
    public void aPromotionUnlocksForItsDurationAndItsCodeCannotBeUsedAgain() {
        Promotion promotion = new Promotion();
        promotion.setCode("SPRING");
        promotion.setDurationInMs(TimeUtil.ONE_HOUR);
        // Checked before enabling, so the assertion afterwards shows that enabling is what marks
        // the code as used.
        assertFalse(registry.isUsedPromoCode("SPRING"));

        registry.enablePromotionUpgrade(promotion);

        assertTrue(registry.isUpgraded());
        assertTrue(registry.isUsedPromoCode("SPRING"));
    }

    @Test
    public void anExpiredPromotionNoLongerUnlocks() {
        Promotion promotion = new Promotion();
        promotion.setCode("OVER");
        // A negative duration, so no time is left once the promotion is enabled.
        promotion.setDurationInMs(-1);

        registry.enablePromotionUpgrade(promotion);

        assertNull(registry.getActivePromotionUpgrade());
        assertFalse(registry.isUpgraded());
    }
}
