/*
 * Tests two Referrer lookups. fromPromoCode trims and ignores case, rejects enum names and returns
 * null for null. valueOfSafely matches enum names regardless of case, rejects promo codes and
 * returns null instead of throwing.
 */
package com.calnenia.pokerrangesplus.billing;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ReferrerTest {

    @Test
    public void promoCodesMatchTrimmedAndCaseBlindWhileTierKeysMatchTheEnumName() {
        assertEquals(Referrer.DISCORD_SPECIAL, Referrer.fromPromoCode(" discord "));
        assertNull(Referrer.fromPromoCode("DISCORD_SPECIAL"));
        assertNull(Referrer.fromPromoCode(null));
        assertEquals(Referrer.DISCORD_SPECIAL, Referrer.valueOfSafely("discord_special"));
        assertNull(Referrer.valueOfSafely("DISCORD"));
        // The SKU suffix need not match the promo code it is found by.
        assertEquals("aps", Referrer.fromPromoCode("btg").getSkuSuffix());
    }
}
