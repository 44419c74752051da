package com.calnenia.pokerrangesplus.ui.settings;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.broker.cache.WebServiceCache;
import com.calnenia.pokerrangesplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerrangesplus.drills.downloader.DrillGameCacheItemService;
import com.calnenia.pokerrangesplus.notifications.FireDailyUseNotificationReceiver;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNodeService;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.ui.backdoor.BackdoorActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.util.SettingsRegistry;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Runs the activity through its full setup lifecycle and returns the resumed instance.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void eachDeleteButtonEmptiesWhatItNamesAndNothingElse() throws Exception {
        SettingsActivity settings = open();
        // Seeds one item in each store a delete button can touch, so each click can be checked
        // against the others: a downloaded spot with a file on disk, an offline drill game, a
        // cached trainer game and a web-cache entry.
        DownloadedOptimisedNodeService downloads = new DownloadedOptimisedNodeService(settings);
        File spotDir = new PokerRangeServerBroker(settings).initializeImportDirectory("spot");
        FileUtils.writeStringToFile(new File(spotDir, "optimised.zip"), "zip", "UTF-8");
        downloads.markCompleted("spot", spotDir);
        DrillGameCacheItemService offlineGames = new DrillGameCacheItemService(settings);
        offlineGames.addGames("drill", Collections.singletonList("{}"));
        CacheGtoGameService games = new CacheGtoGameService(settings);
        games.addAll(GameServerCallType.RANDOMS, "x", Collections.singletonList("{}"));
        WebServiceCacheService webCache = new WebServiceCacheService(settings);
        webCache.save(new WebServiceCache(new Date(), "spots", "[]"));

        // Removing downloaded spots deletes the folder and its record but leaves the cached
        // trainer game count at 1.
        settings.findViewById(R.id.settings_delete_downloaded_spots).performClick();
        TestSupport.waitFor(() -> !spotDir.exists());
        assertNull(downloads.getDownloadedOptimisedNode("spot"));
        assertEquals(1, games.getCountOfItems(GameServerCallType.RANDOMS, "x"));

        // Clearing the web cache removes the saved response and, as the count of 0 below shows,
        // the cached trainer games too.
        settings.findViewById(R.id.settings_clear_webcache).performClick();
        TestSupport.waitFor(() -> webCache.getByPath("spots") == null);
        assertEquals(0, games.getCountOfItems(GameServerCallType.RANDOMS, "x"));

        // The offline drill games go last; getNextGameFor returns null once no game is left for
        // the drill key.
        settings.findViewById(R.id.settings_delete_downloaded_offline_games).performClick();
        TestSupport.waitFor(() -> offlineGames.getNextGameFor("drill") == null);
    }

    @Test
    public void theReminderSwitchCancelsAndArmsTheDailyReminder() {
        SettingsActivity settings = open();
        // Arms the reminder first so there is exactly one alarm for the switch to cancel.
        FireDailyUseNotificationReceiver.scheduleNotification(settings);
        ShadowAlarmManager alarms = shadowOf(settings.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The switch starts on, so the first click turns the setting off and must leave no alarm
        // scheduled.
        settings.findViewById(R.id.settings_switch_daily_usage_notifications).performClick();
        assertFalse(new SettingsRegistry(settings).isDailyUseNotificationEnabled());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The second click turns it back on and arms a new alarm on the elapsed-realtime clock
        // that wakes the device.
        settings.findViewById(R.id.settings_switch_daily_usage_notifications).performClick();
        assertTrue(new SettingsRegistry(settings).isDailyUseNotificationEnabled());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.getNextScheduledAlarm().type);
    }

    @Test
    public void registrationAndDiscountCodeOpenTheBackdoorScreenUnderTheirNames() {
        SettingsActivity settings = open();
        assertEquals("1.0 (1)", ((TextView) settings.findViewById(R.id.settings_versionnumber)).getText().toString());

        settings.findViewById(R.id.settings_registration).performClick();
        // Each started intent is read right after its own click, so the registration and discount
        // intents cannot be mixed up.
        Intent registration = shadowOf(settings).getNextStartedActivity();
        settings.findViewById(R.id.settings_discount_code).performClick();
        Intent discount = shadowOf(settings).getNextStartedActivity();

        assertEquals(BackdoorActivity.class.getName(), discount.getComponent().getClassName());
        assertEquals("Registration", registration.getStringExtra(BackdoorActivity.BUNDLE_KEY_SCREEN_NAME));
        // Building the backdoor screen from the discount intent shows that the screen name passed
        // in the extra becomes its title.
        assertEquals("Discount code", Robolectric.buildActivity(BackdoorActivity.class, discount).setup().get().getTitle().toString());
    }

    @Test
    public void tenTapsAndThreeLongPressesOpenTheEasterEggWhoseButtonsSwitchGodMode() throws Exception {
        SettingsActivity settings = open();
        // The secret screen needs ten short taps followed by three long presses on the same view.
        for (int i = 0; i < 10; i++) {
            settings.findViewById(R.id.easter_egg).performClick();
        }
        settings.findViewById(R.id.easter_egg).performLongClick();
        settings.findViewById(R.id.easter_egg).performLongClick();
        // After two long presses nothing has been started, so the third press is the one that
        // opens the screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.easter_egg).performLongClick();

        Intent opened = shadowOf(settings).getNextStartedActivity();
        EasterEggActivity easterEgg = Robolectric.buildActivity(EasterEggActivity.class, opened).setup().get();
        // The enable button writes the god-mode flag to SettingsRegistry, read back here through a
        // new registry.
        easterEgg.findViewById(R.id.easter_egg_misc_godmode_enable).performClick();
        assertTrue(new SettingsRegistry(easterEgg).isGodModeEnabled());
        // the trainer now colours each answer button by its assessment
        GameActivity.startWithQuickstart(easterEgg);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(easterEgg).getNextStartedActivity()).setup().get();
        ViewGroup answers = game.findViewById(R.id.bottom_trainer_container);
        // Answer buttons appear only once a hand has been dealt, so the check waits for at least
        // one child.
        TestSupport.waitFor(() -> answers.getChildCount() > 0);
        assertTrue(answers.getChildAt(0).getBackground() instanceof ColorDrawable);

        easterEgg.findViewById(R.id.easter_egg_misc_godmode_disable).performClick();
        assertFalse(new SettingsRegistry(easterEgg).isGodModeEnabled());
    }
}
