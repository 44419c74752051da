/*
 * Provides one static helper that closes any Closeable without passing an IOException on to the
 * caller.
 */
package com.calnenia.pokerrangesplus.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtility {

    /**
     * Closes quietly: null is ignored and a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Only IOException is caught here; a runtime exception from close still propagates.
            PokerRangesPlusLogger.w("Failed to close [" + closeable + "]", e);
        }
    }
}
