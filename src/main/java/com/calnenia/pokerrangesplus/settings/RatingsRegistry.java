/*
 * Keeps two values in a private preferences file: whether the user has rated the app and when they
 * were last asked to. From these it decides whether to prompt again once six times
 * TimeUtil.ONE_HOUR has passed since the last ask.
 */
package com.calnenia.pokerrangesplus.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.pokerrangesplus.util.TimeUtil;

public class RatingsRegistry {

    private static final String PREFERENCE_FILE = "com.calnenia.pokerrangesplus.preferences.RatingsRegistry";
    /**
     * The stored key text differs from the constant's name, and changing either key string would
     * leave previously saved values unread.
     */
    private static final String LAST_ASKED_TO_RATE_AT = "LAST_RATED_AT";
    private static final String HAS_RATED = "HAS_RATED";

    private final Context context;

    public RatingsRegistry(Context context) {
        this.context = context;
    }

    /**
     * If no timestamp is stored yet, the first call only starts the clock and returns false. Later
     * calls return true once the current time is past the last-asked time plus the interval, e.g.
     * asked at T gives true after T + 6 * ONE_HOUR. The timestamp is not moved here, so the result
     * stays true until registerAskedToRate is called.
     */
    public boolean isTimeToRate() {
        if (hasRated()) {
            return false;
        }

        SharedPreferences sharedPreferences = getPreferences();
        long lastAskedToRateAt = sharedPreferences.getLong(LAST_ASKED_TO_RATE_AT, 0);
        if (lastAskedToRateAt == 0) {
            registerAskedToRate();
            return false;
        }

        long nextAskToRateAt = lastAskedToRateAt + getReminderInterval();

        return System.currentTimeMillis() > nextAskToRateAt;
    }

    public void markRated() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean(HAS_RATED, true);

        // commit writes synchronously on the calling thread, and its success flag is ignored here.
        editor.commit();
    }

    public void registerAskedToRate() {
        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putLong(LAST_ASKED_TO_RATE_AT, System.currentTimeMillis());

        editor.commit();
    }

    public boolean hasRated() {
        return getPreferences().getBoolean(HAS_RATED, false);
    }

    private long getReminderInterval() {
        return 6 * TimeUtil.ONE_HOUR;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

}
