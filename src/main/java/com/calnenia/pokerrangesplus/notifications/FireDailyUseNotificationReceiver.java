/*
 * Keeps a once-a-day training reminder going. scheduleNotification sets a one-shot alarm a day
 * ahead, onReceive shows the reminder and schedules the next one, and cancelNotification removes
 * the pending alarm. Schedule and cancel build the same intent with the same request code so the
 * alarm manager can match them. Scheduling is skipped while the daily-use setting is off.
 */
package com.calnenia.pokerrangesplus.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.SettingsRegistry;
import com.calnenia.pokerrangesplus.util.TimeUtil;

public class FireDailyUseNotificationReceiver extends BroadcastReceiver {

    private static final int REQUEST_CODE = 8383020;
    private static final long TIME_BETWEEN_TRAIN_ME_REMINDERS = TimeUtil.ONE_DAY;

    public static void scheduleNotification(Context context) {
        SettingsRegistry settingsRegistry = new SettingsRegistry(context);

        if (!settingsRegistry.isDailyUseNotificationEnabled()) {
            PokerRangesPlusLogger.w("Training reminders disabled. Not scheduling reminder.");
            return;
        }

        PokerRangesPlusLogger.d("Training reminder scheduled");

        Intent notificationIntent = new Intent(context, FireDailyUseNotificationReceiver.class);
        PendingIntent broadcast = PendingIntentAdapter.getBroadcast(context, REQUEST_CODE, notificationIntent);

        // elapsedRealtime counts from boot and includes deep sleep, so the reminder fires after
        // one day of elapsed time no matter how the wall clock is changed.
        long futureNotificationInMilliseconds = SystemClock.elapsedRealtime() + TIME_BETWEEN_TRAIN_ME_REMINDERS;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The wakeup type lets the alarm fire while the device sleeps; set is one-shot, which is
        // why onReceive schedules again.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureNotificationInMilliseconds, broadcast);
    }

    public static void cancelNotification(Context context) {
        PokerRangesPlusLogger.d("Training reminder cancelled");

        Intent notificationIntent = new Intent(context, FireDailyUseNotificationReceiver.class);
        PendingIntent broadcast = PendingIntentAdapter.getBroadcast(context, REQUEST_CODE, notificationIntent);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(broadcast);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PokerRangesPlusLogger.i("FireTrainingGtoNotificationReceiver#onReceive");
        new NotificationService(context).fireDailyUseReminderNotification();

        // The setting is checked again here, so turning reminders off ends the chain after the
        // current notification.
        FireDailyUseNotificationReceiver.scheduleNotification(context);
    }
}
