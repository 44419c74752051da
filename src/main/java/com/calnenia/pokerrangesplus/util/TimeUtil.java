/*
 * Millisecond constants for common time spans and a conversion from milliseconds to fractional
 * hours.
 */
package com.calnenia.pokerrangesplus.util;

public class TimeUtil {

    public static long ONE_SECOND = 1000;

    public static long ONE_MINUTE = 60 * ONE_SECOND;

    public static long ONE_HOUR = 60 * ONE_MINUTE;

    public static long ONE_DAY = 24 * 60 * ONE_MINUTE;

    public static long ONE_WEEK = 7 * 24 * 60 * ONE_MINUTE;

    public static double convertMillisecondsToHours(long milliseconds) {
        // Floating-point division keeps fractions: 5,400,000 ms gives 1.5 hours.
        double hours = (double) milliseconds / ONE_SECOND / 60 / 60;

        return hours;
    }

}
