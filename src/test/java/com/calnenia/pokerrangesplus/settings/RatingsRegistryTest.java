/*
 * Checks when RatingsRegistry says it is time to ask for a rating. That happens six hours after
 * the stored LAST_RATED_AT time, not right after asking again, and never once the app is marked
 * rated. The helper moves time by writing that preference directly.
 */
package com.calnenia.pokerrangesplus.settings;

import android.content.Context;

import com.calnenia.pokerrangesplus.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RatingsRegistryTest {

    /** Moves the stored "last asked" time to the given number of minutes ago. */
    public static void lastAskedMinutesAgo(Context context, long minutes) {
        // commit writes the value at once, so the next isTimeToRate call sees it.
        context.getSharedPreferences("com.calnenia.pokerrangesplus.preferences.RatingsRegistry", Context.MODE_PRIVATE).edit()
                .putLong("LAST_RATED_AT", System.currentTimeMillis() - minutes * TimeUtil.ONE_MINUTE).commit();
    }

    @Test
    public void asksSixHoursAfterTheFirstLookOrTheLastAskAndNeverOnceRated() {
        Context app = RuntimeEnvironment.getApplication();
        RatingsRegistry ratings = new RatingsRegistry(app);

        // A new registry does not ask yet.
        assertFalse(ratings.isTimeToRate());
        // 359 minutes is not enough and 361 is, so the boundary sits at six hours.
        lastAskedMinutesAgo(app, 6 * 60 - 1);
        assertFalse(ratings.isTimeToRate());
        lastAskedMinutesAgo(app, 6 * 60 + 1);
        assertTrue(ratings.isTimeToRate());

        // Asking resets the clock to now, so it is again not yet time.
        ratings.registerAskedToRate();
        assertFalse(ratings.isTimeToRate());

        // Once marked rated, even a 30-day-old time does not bring the question back.
        ratings.markRated();
        lastAskedMinutesAgo(app, 30 * 24 * 60);
        assertFalse(ratings.isTimeToRate());
    }
}
