/*
 * Subscription kinds a Referrer can support.
 */
package com.calnenia.pokerrangesplus.billing;

public enum ReferrerSubscriptionType {
    WEEKLY,
    MONTHLY,
    ANNUAL,
    LIFETIME
}
