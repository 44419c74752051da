/*
 * Static helpers that forward messages to android.util.Log under one fixed tag, at debug, error,
 * info or warning level; each level has an overload that also logs a throwable's stack trace.
 */
package com.calnenia.pokerrangesplus.util;

public class PokerRangesPlusLogger {

    /**
     * Every method reads this tag, so changing it renames all log output that goes through this
     * class.
     */
    private static String TAG = "POKER_RANGES_PLUS";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void d(String message, Throwable throwable) {
        android.util.Log.d(TAG, message, throwable);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void i(String message, Throwable throwable) {
        android.util.Log.i(TAG, message, throwable);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void w(String message, Throwable throwable) {
        android.util.Log.w(TAG, message, throwable);
    }

}
