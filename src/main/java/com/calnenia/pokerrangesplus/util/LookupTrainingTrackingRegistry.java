/*
 * Tracks how many training games the user has completed today against the licensed free daily
 * limit, using the same scheme as the range viewer counter but its own preference file. A stored
 * yyyyMMdd day string, taken from the system-independent clock in the default time zone, qualifies
 * the stored count; when it differs from today the count is treated as zero. incrementForToday is
 * the only method here that refreshes the stored day, so a reset count stays tied to the old day
 * until the next increment.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

public class LookupTrainingTrackingRegistry implements LookupTrackingRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.solverplus.preferences.LookupTrackingRegistry";

    private static final String COUNT = "COUNT";
    private static final String CURRENT_DAY = "CURRENT_DAY";

    /**
     * One formatter per thread because SimpleDateFormat keeps mutable state and must not be shared
     * across threads.
     */
    private static final ThreadLocal<SimpleDateFormat> CURRENT_DAY_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    /**
     * Default for a missing stored day: the current date moved to the year 2000, so on a first
     * launch the key differs from today's and counting starts from zero.
     */
    private static final Date DEFAULT_CURRENT_DATE = new DateTime().withYear(2000).toDate();

    private final Context context;

    private final SystemIndependentTimeRegistry systemIndependentTimeRegistry;

    private final LicenseRegistry licenseRegistry;

    public LookupTrainingTrackingRegistry(Context context) {
        this.context = context;

        this.systemIndependentTimeRegistry = new SystemIndependentTimeRegistry(context);
        this.licenseRegistry = new LicenseRegistry(context);
    }

    private Date getNow() {
        Date now = new Date(systemIndependentTimeRegistry.getSystemIndependentTime());

        PokerRangesPlusLogger.d("the now to be used for train me tracking is [" + now + "]");

        return now;
    }

    private SharedPreferences getPreferences() {
        return this.context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    private boolean isNewDay() {
        return !getCurrentDay().equals(CURRENT_DAY_FORMATTER.get().format(getNow()));
    }

    public long getCompletedToday() {
        // Writes a zero count on a day change but leaves the stored day alone; the day is only
        // advanced in updateCurrentDay.
        if (isNewDay()) {
            setCompletedToday(0);
            return 0;
        } else {
            SharedPreferences preferences = getPreferences();

            return preferences.getLong(COUNT, 0);
        }
    }

    public String getCurrentDay() {
        SharedPreferences preferences = getPreferences();

        return preferences.getString(CURRENT_DAY, CURRENT_DAY_FORMATTER.get().format(DEFAULT_CURRENT_DATE));
    }

    @Override
    public long getRemainingToday() {

        long maxTrainingPerDay = licenseRegistry.getFreeTrainingPerDay();

        long completedToday = getCompletedToday();

        long remaining = maxTrainingPerDay - completedToday;

        PokerRangesPlusLogger.d("Puzzles completed today is [" + completedToday + "]... Checking if it exceeds max allowed in one day [" + maxTrainingPerDay + "]");

        // Returns the difference floored at zero: limit 3 with 1 done gives 2, and limit 3 with 4
        // done gives 0.
        if (completedToday < maxTrainingPerDay || remaining >= 0) {
            return remaining;
        } else {
            return 0;
        }
    }

    @Override
    public String getTrackingLabel() {
        return "GAMES";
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

        // Stamping today before saving the count keeps the pair consistent; if yesterday held 6,
        // today now holds 1.
        updateCurrentDay();
        setCompletedToday(newCount);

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

}
