/*
 * Shows the app's two local notifications: a daily-use reminder that opens the home screen and a
 * discounts notice that opens the upgrade screen. Each fire method first calls initialize so the
 * shared channel exists on Android 8 and later. It then builds a pending intent with the target's
 * parent stack and posts the notification under its own fixed id.
 */
package com.calnenia.pokerrangesplus.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;

public class NotificationService {

    /**
     * The two ids differ so a discounts notice and a daily reminder can be shown together; posting
     * again under the same id replaces the earlier one.
     */
    private static final int NOTIFICATION_ID_DAILY_USE = 23873971;

    private static final int NOTIFICATION_ID_DISCOUNTS = 23873970;

    /**
     * Both builders here use this channel id, and initialize registers it.
     */
    public static final String CHANNEL_ID = "com.calnenia.pokerrangesplus.notification";

    private final Context context;

    public NotificationService(Context context) {
        this.context = context;
    }

    public void fireDailyUseReminderNotification() {
        // On Android 8 and later a notification posted to a channel that does not exist is not
        // shown, so the channel is created first.
        initialize();

        Intent intent = new Intent(context, HomeActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adding the parent stack makes back navigation from the opened activity follow the parent
        // activities declared for it.
        stackBuilder.addNextIntentWithParentStack(intent);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent for this request code and intent
        // and refreshes its extras; an explicit mutability flag such as FLAG_IMMUTABLE is required
        // on Android 12 and later.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String description = context.getString(R.string.notification_daily_use_description);
        // The description is used both as the collapsed text and as the BigTextStyle text, so the
        // expanded view shows it in full.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_trainer_parent)
                .setContentTitle(context.getString(R.string.notification_daily_use_title))
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description)) // For long text
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID_DAILY_USE, builder.build());
    }

    public void fireHeavyDiscountsNotification() {
        initialize();

        Intent intent = new Intent(context, UpgradePropositionActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String description = context.getString(R.string.notification_heavydiscounts_description);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_huge_discounts_bg)
                .setContentTitle(context.getString(R.string.notification_heavydiscounts_title))
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description)) // For long text
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID_DISCOUNTS, builder.build());
    }

    /**
     * Creating a channel whose id already exists does not duplicate it, so this can run before
     * every notification; below Android 8 channels do not exist and nothing happens.
     */
    public void initialize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notification_channel_main_title);
            String description = context.getString(R.string.notification_channel_main_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NotificationService.CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
