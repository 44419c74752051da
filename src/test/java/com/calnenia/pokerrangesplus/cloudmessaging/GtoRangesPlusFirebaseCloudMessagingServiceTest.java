/*
 * Delivers loyalty-discount push messages to the messaging service through Robolectric. It checks
 * that a notification is posted only once the installation is old enough. It then follows that
 * notification's intent into the upgrade screen and checks the discount box, its price and its
 * countdown. The installation age is set by writing INSTALLATION_TIME straight into the
 * LicenseRegistry shared preferences.
 */
package com.calnenia.pokerrangesplus.cloudmessaging;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.notifications.NotificationService;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.util.TimeUtil;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GtoRangesPlusFirebaseCloudMessagingServiceTest {

    /**
     * Builds the intent a Firebase message arrives as, with the topic in "from" and the message
     * type under TYPE_KEY. It then runs the intent through create and startCommand, as the system
     * would.
     */
    private static void receive(String type) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "/topics/" + type)
                .putExtra(GtoRangesPlusFirebaseCloudMessagingService.TYPE_KEY, type);
        Robolectric.buildService(GtoRangesPlusFirebaseCloudMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aLoyaltyDiscountMessageNotifiesOnlyDuringTheDiscountAndOpensTheDiscountedUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        receive("loyalty_discounts");
        // With the installation time left at a fresh install, the message is received but nothing
        // is posted.
        assertTrue("just installed: no discount yet", shadowOf(notifications).getAllNotifications().isEmpty());

        // Moves the installation eight days back. commit is used rather than apply so the value is
        // written before the next message reads it.
        app.getSharedPreferences("com.calnenia.pokerrangesplus.preferences.LicenseRegistry", Context.MODE_PRIVATE).edit()
                .putLong("INSTALLATION_TIME", System.currentTimeMillis() - 8 * TimeUtil.ONE_DAY).commit();
        receive("loyalty_discounts");

        // Posting the discount also leaves the NotificationService channel registered.
        assertNotNull(notifications.getNotificationChannel(NotificationService.CHANNEL_ID));
        Notification discount = shadowOf(notifications).getAllNotifications().get(0);
        // The saved intent is the one the notification's PendingIntent would launch, so it can be
        // started directly below.
        Intent opens = shadowOf(discount.contentIntent).getSavedIntent();
        assertEquals(UpgradePropositionActivity.class.getName(), opens.getComponent().getClassName());

        UpgradePropositionActivity screen = Robolectric.buildActivity(UpgradePropositionActivity.class, opens).setup().get();
        // Running the main looper's pending work lets the screen finish filling its views before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_screen_options_box_heavy_discounts_container).getVisibility());
        assertEquals("$4.99", ((TextView) screen.findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly_price)).getText().toString());
        // The countdown must read 23 or 24 hours as HH:MM:SS, so the discount still has about a
        // full day left when it is shown.
        assertTrue(((TextView) screen.findViewById(R.id.discount_timer)).getText().toString().matches("2[34]:\\d\\d:\\d\\d"));
    }
}
