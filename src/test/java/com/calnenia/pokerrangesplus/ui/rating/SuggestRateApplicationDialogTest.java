/*
 * Tests when the rate-the-app prompt appears on HomeActivity and what its buttons do. The shared
 * helper starts home once, moves the recorded last-asked time back seven hours through
 * RatingsRegistryTest, and starts home again to get the prompt. The tests check that rating opens
 * the store page, or with no store app still closes the prompt and records the rating. They also
 * check that not now hides the prompt until the time has been moved back again.
 */
package com.calnenia.pokerrangesplus.ui.rating;

import android.app.Dialog;
import android.content.Intent;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.settings.RatingsRegistry;
import com.calnenia.pokerrangesplus.settings.RatingsRegistryTest;
import com.calnenia.pokerrangesplus.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestRateApplicationDialogTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Holds the second home activity, the one showing the prompt, so tests can read the intents it
     * started.
     */
    private HomeActivity home;

    /** The first start only notes the time; a start 7 hours after that shows the prompt. */
    private Dialog promptAfterSevenHours() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        // Seven hours is past the six-hour gap, so the next start must show the prompt.
        RatingsRegistryTest.lastAskedMinutesAgo(RuntimeEnvironment.getApplication(), 7 * 60);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof SuggestRateApplicationDialog && prompt.isShowing());
        return prompt;
    }

    @Test
    public void rateOpensTheStorePageAndMarksTheAppRated() {
        Dialog prompt = promptAfterSevenHours();

        prompt.findViewById(R.id.dialog_suggest_rate_button_ok).performClick();

        Intent store = shadowOf(home).getNextStartedActivity();
        // The store is opened with a market link to the app's own package.
        assertEquals("market://details?id=com.calnenia.pokerrangesplus", store.getDataString());
        assertFalse(prompt.isShowing());
        assertTrue(new RatingsRegistry(home).hasRated());
    }

    @Test
    public void withNoStoreAppRateStillClosesThePromptAndMarksTheAppRated() {
        // With checkActivities on, starting an activity that nothing resolves fails, so this
        // covers the path where no store app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Dialog prompt = promptAfterSevenHours();

        prompt.findViewById(R.id.dialog_suggest_rate_button_ok).performClick();

        assertFalse(prompt.isShowing());
        assertTrue(new RatingsRegistry(home).hasRated());
    }

    @Test
    public void notNowClosesThePromptAndAsksAgainSixHoursLater() {
        Dialog prompt = promptAfterSevenHours();

        prompt.findViewById(R.id.dialog_suggest_rate_button_not_now).performClick();

        assertFalse(prompt.isShowing());
        // Clears the recorded dialogs so the null check below sees only what the next start shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Right after not now, a fresh start shows nothing; only once the time is moved back seven
        // hours again does the prompt return.
        assertNull(ShadowDialog.getLatestDialog());
        RatingsRegistryTest.lastAskedMinutesAgo(RuntimeEnvironment.getApplication(), 7 * 60);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
