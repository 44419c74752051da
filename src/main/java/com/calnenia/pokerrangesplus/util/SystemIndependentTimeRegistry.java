/*
 * Gives a current time in epoch milliseconds, built from a stored boot time plus the platform's
 * elapsed-since-boot clock, so changing the wall clock after boot does not move it.
 * PokerRangesPlusBootReceiver writes the boot time, and the daily tracking registries read the
 * result to decide which day it is.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class SystemIndependentTimeRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.pokerrangesplus.preferences.SystemIndependentTimeRegistry";

    private static final String TIME_OF_BOOT = "TIME_OF_BOOT";

    private final Context context;

    public SystemIndependentTimeRegistry(Context context) {
        this.context = context;
    }

    public void setTimeOfBoot(long timeOfBootInMilliseconds) {
        SharedPreferences preferences = getPreferences();

        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(TIME_OF_BOOT, timeOfBootInMilliseconds);

        editor.commit();
    }


    public long getSystemIndependentTime() {

        long timeSinceBoot = SystemClock.elapsedRealtime(); // NOTE: This includes time in deep sleep state

        long now = System.currentTimeMillis();
        // Used when no boot time is stored, in which case the result equals
        // System.currentTimeMillis().
        long defaultBootTimeInMillisecondsSinceEpoch = now - timeSinceBoot;

        SharedPreferences preferences = getPreferences();
        long bootTimeInMillisecondsSinceEpoch = preferences.getLong(TIME_OF_BOOT, defaultBootTimeInMillisecondsSinceEpoch);

        PokerRangesPlusLogger.i("#getSystemIndependentTime : timeSinceBoot [" + timeSinceBoot + "]ms, defaultBootTimeInMillisecondsSinceEpoch [" + defaultBootTimeInMillisecondsSinceEpoch + "], bootTimeInMillisecondsSinceEpoch [" + bootTimeInMillisecondsSinceEpoch + "]ms");

        // For example, a stored boot of 600,000 ms plus 900,000 ms elapsed gives 1,500,000 ms,
        // even if the wall clock was moved meanwhile.
        long systemIndependentTime = bootTimeInMillisecondsSinceEpoch + timeSinceBoot;

        PokerRangesPlusLogger.i("#getSystemIndependentTime : systemIndependentTime since epoch [" + systemIndependentTime + "]ms");

        return systemIndependentTime;
    }

    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
