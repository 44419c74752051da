/*
 * Checks that a boot-completed broadcast makes the app store the wall-clock time of boot under
 * TIME_OF_BOOT in the preferences file read back here.
 */
package com.calnenia.pokerrangesplus.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PokerRangesPlusBootReceiverTest {

    @Test
    public void bootCompletedStoresTheWallClockTimeOfBoot() {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast waits on the paused main looper, and idling it runs the receiver before
        // the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        long stored = app.getSharedPreferences("com.calnenia.pokerrangesplus.preferences.SystemIndependentTimeRegistry", Context.MODE_PRIVATE)
                .getLong("TIME_OF_BOOT", -1);
        // Boot time is the current time minus the time since boot: 50,000 ms now with 8,000 ms
        // elapsed gives 42,000. The 1000 ms tolerance covers the clock moving between the receiver
        // and this check.
        assertEquals(System.currentTimeMillis() - SystemClock.elapsedRealtime(), stored, 1000);
    }
}
