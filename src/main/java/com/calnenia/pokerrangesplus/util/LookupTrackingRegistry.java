/*
 * Contract for daily counters: uses remaining today and a display label.
 */
package com.calnenia.pokerrangesplus.util;

public interface LookupTrackingRegistry {

    long getRemainingToday();

    String getTrackingLabel();

}
