/*
 * Reports billing as enabled: isBillingEnabled unconditionally returns true.
 */
package com.calnenia.pokerrangesplus.billing;

public class BillingEnabledUtil {

    public static boolean isBillingEnabled() {
        return true;
    }
}
