/*
 * Counts how many range lookups the user has made on the current calendar day and reports how many
 * of the licensed daily allowance remain. The count and the day it belongs to are kept in one
 * private SharedPreferences file. The day is the system-independent time formatted as yyyyMMdd in
 * the default time zone. Every read first compares the stored day with today. On a mismatch,
 * getCompletedToday writes a zero count, while incrementForToday starts again from one and stamps
 * today's date.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class LookupRangeViewerTrackingRegistry implements LookupTrackingRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.solverplus.preferences.LookupRangeViewerTrackingRegistry";

    private static final String COUNT = "COUNT";
    private static final String CURRENT_DAY = "CURRENT_DAY";

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern
     * yields eight digits, year then month then day.
     */
    private static final ThreadLocal<SimpleDateFormat> CURRENT_DAY_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    /**
     * Fallback stored day when none has been written: today's month and day in the year 2000. It
     * differs from the current day as long as the clock is past that year, so the first call on a
     * fresh install counts as a new day.
     */
    private static final Date DEFAULT_CURRENT_DATE = new DateTime().withYear(2000).toDate();

    private final Context context;

    private final SystemIndependentTimeRegistry systemIndependentTimeRegistry;

    private final LicenseRegistry licenseRegistry;

    public LookupRangeViewerTrackingRegistry(Context context) {
        this.context = context;

        this.systemIndependentTimeRegistry = new SystemIndependentTimeRegistry(context);
        this.licenseRegistry = new LicenseRegistry(context);
    }

    public void incrementForToday() {

        long existingCount;

        if (isNewDay()) {
            PokerRangesPlusLogger.i("Stored and current day are NOT the same ... this is a new day so resetting count");
            existingCount = 0;
        } else {
            PokerRangesPlusLogger.i("Stored and current day are the same ... incrementing existing count");
            existingCount = getCompletedToday();
        }

        long newCount = existingCount + 1;

        PokerRangesPlusLogger.i("New count [" + newCount + "] for Today");

        // The day is stamped before the count is written so that later reads see both as belonging
        // to today; for example, a stored day from yesterday with count 4 becomes today with count
        // 1.
        updateCurrentDay();
        setCompletedToday(newCount);
    }

    private boolean isNewDay() {
        return !getCurrentDay().equals(CURRENT_DAY_FORMATTER.get().format(getNow()));
    }

    @Override
    public long getRemainingToday() {

        long maxLookupsPerDay = licenseRegistry.getFreeRangeViewerLookupPerDay();

        long completedToday = getCompletedToday();

        long remaining = maxLookupsPerDay - completedToday;

        PokerRangesPlusLogger.d("Puzzles completed today is [" + completedToday + "]... Checking if it exceeds max allowed in one day [" + maxLookupsPerDay + "]");

        // Effectively clamps at zero: with an allowance of 5 and 7 lookups done, remaining is -2
        // and 0 is returned; with 3 done, 2 is returned.
        if (completedToday < maxLookupsPerDay || remaining >= 0) {
            return remaining;
        } else {
            return 0;
        }
    }

    @Override
    public String getTrackingLabel() {
        return "LOOKUPS";
    }

    public long getCompletedToday() {
        // Only the count is reset here; the stored day stays stale, so each call until
        // incrementForToday runs rewrites zero.
        if (isNewDay()) {
            setCompletedToday(0);
            return 0;
        } else {
            SharedPreferences preferences = getPreferences();

            return preferences.getLong(COUNT, 0);
        }
    }

    public void setCompletedToday(long numberCompleted) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(COUNT, numberCompleted);
        editor.commit();
    }

    public void updateCurrentDay() {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CURRENT_DAY, CURRENT_DAY_FORMATTER.get().format(getNow()));
        editor.commit();
    }

    private Date getNow() {
        Date now = new Date(systemIndependentTimeRegistry.getSystemIndependentTime());

        PokerRangesPlusLogger.d("the now to be used for train me tracking is [" + now + "]");

        return now;
    }

    public String getCurrentDay() {
        SharedPreferences preferences = getPreferences();

        return preferences.getString(CURRENT_DAY, CURRENT_DAY_FORMATTER.get().format(DEFAULT_CURRENT_DATE));
    }

    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}
