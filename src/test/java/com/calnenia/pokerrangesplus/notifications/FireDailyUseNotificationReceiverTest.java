/*
 * Starts HomeActivity and checks that start-up arms an elapsed-realtime wake-up alarm one day
 * ahead. Firing that alarm must post a reminder that opens HomeActivity and arm the next day's
 * alarm. Start-up also applies the remote config default for free lookups per day.
 * ShadowSystemClock moves time forward, so each alarm's trigger can be bounded against
 * elapsedRealtime.
 */
package com.calnenia.pokerrangesplus.notifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FireDailyUseNotificationReceiverTest {

    @Test
    public void startUpArmsTheReminderWhichPostsANotificationOpeningHomeAndArmsTheNextDay() throws Exception {
        StandInServer.startShared();
        Application app = RuntimeEnvironment.getApplication();
        // Starts from 1, so reading 5 afterwards shows that start-up overwrote it.
        new LicenseRegistry(app).setFreeRangeViewerLookupPerDay(1);

        // Taken before setup, so it is the earliest moment the first alarm could have been armed
        // from.
        long started = SystemClock.elapsedRealtime();
        Robolectric.buildActivity(HomeActivity.class).setup();

        // start-up also applied the remote config defaults
        assertEquals(5, new LicenseRegistry(app).getFreeRangeViewerLookupPerDay());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertArmedADayAfter(started, alarm);

        // Moves the clock a day forward and sends the alarm's PendingIntent by hand. Running the
        // main looper lets the receiver do its work.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        long fired = SystemClock.elapsedRealtime();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(NotificationService.CHANNEL_ID));
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(HomeActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // The alarm armed by the firing must be a day after the firing.
        assertArmedADayAfter(fired, alarms.peekNextScheduledAlarm());
    }

    /**
     * The alarm must be an ELAPSED_REALTIME_WAKEUP one, triggering no earlier than a day after
     * from and no later than a day after now. The range allows for time spent while the alarm was
     * being armed.
     */
    private static void assertArmedADayAfter(long from, ShadowAlarmManager.ScheduledAlarm alarm) {
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= from + TimeUtil.ONE_DAY && alarm.triggerAtTime <= SystemClock.elapsedRealtime() + TimeUtil.ONE_DAY);
    }
}
