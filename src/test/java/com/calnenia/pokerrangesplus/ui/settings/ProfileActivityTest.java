/*
 * Checks the profile screen opened from home: a free user's status and its link to the upgrade
 * screen, the credits and settings entries, and the time-installed card. openProfile starts the
 * server, builds ProfileActivity from the intent home starts, and waits for its three cards to
 * slide in, so each test reads fully built views. The install time comes from the LicenseRegistry
 * preferences file, which the last test writes before opening the profile.
 */
package com.calnenia.pokerrangesplus.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnenia.pokerrangesplus.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /** Opens the profile as the home screen does and waits until its three cards have slid in. */
    static ProfileActivity openProfile() throws Exception {
        // Starting the server here, with no @Before, lets a test change preferences first and then
        // call openProfile.
        StandInServer.startShared();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_entry_profile).performClick();
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ViewGroup cards = profile.findViewById(R.id.profile_main_container);
        // Cards are added and then made visible, so the wait checks both the count and the third
        // card's visibility.
        TestSupport.waitFor(() -> cards.getChildCount() == 3 && cards.getChildAt(2).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void aFreeUserSeesFreeAndFindOutMoreOpensTheUpgradeScreen() throws Exception {
        ProfileActivity profile = openProfile();

        assertEquals("Free", text(profile.findViewById(R.id.profile_main_container), R.id.profile_upgrade_status_value));
        profile.findViewById(R.id.profile_card_upgrade_status_find_out_more).performClick();

        assertEquals(UpgradePropositionActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creditsOpenTheCreditsScreenAndTheMenuOpensSettings() throws Exception {
        ProfileActivity profile = openProfile();

        profile.findViewById(R.id.profile_card_about_us_credits).performClick();
        Intent credits = shadowOf(profile).getNextStartedActivity();
        // CreditActivity is built from the started intent, and its title is read to confirm the
        // right screen opened.
        assertEquals("Credits", Robolectric.buildActivity(CreditActivity.class, credits).setup().get().getTitle().toString());

        shadowOf(profile).clickMenuItem(R.id.action_menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timeInstalledShowsTheDateAndWholeDaysThenHours() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Installed 3 days, 4 hours and 10 minutes ago; the duration shows whole days then whole
        // hours, so the 10 minutes are dropped and the text reads 3 days 4 hours.
        long installed = System.currentTimeMillis() - (3 * TimeUtil.ONE_DAY + 4 * TimeUtil.ONE_HOUR + 10 * TimeUtil.ONE_MINUTE);
        // commit writes synchronously, so the value is in place before the profile reads it.
        app.getSharedPreferences("com.calnenia.pokerrangesplus.preferences.LicenseRegistry", Context.MODE_PRIVATE).edit()
                .putLong("INSTALLATION_TIME", installed).commit();

        // Card 1 is the time-installed card, and it reuses the status value id for its
        // installed-on line.
        View card = ((ViewGroup) openProfile().findViewById(R.id.profile_main_container)).getChildAt(1);

        assertTrue(text(card, R.id.profile_upgrade_status_value).startsWith("You installed Poker Ranges Plus on "));
        assertEquals("3 days 4 hours", text(card, R.id.profile_card_time_installed_duration));

        // Installed 5 hours and 1 minute ago, which is under a day, so only hours are shown; the
        // text is trimmed before the comparison so surrounding spaces do not matter.
        app.getSharedPreferences("com.calnenia.pokerrangesplus.preferences.LicenseRegistry", Context.MODE_PRIVATE).edit()
                .putLong("INSTALLATION_TIME", System.currentTimeMillis() - 5 * TimeUtil.ONE_HOUR - TimeUtil.ONE_MINUTE).commit();
        card = ((ViewGroup) openProfile().findViewById(R.id.profile_main_container)).getChildAt(1);
        assertEquals("5 hours", text(card, R.id.profile_card_time_installed_duration).trim());
    }
}
