/*
 * Decides whether to fire the heavy-discount notification. The license registry answers whether
 * the time has come, and the notification service shows it. The constructor builds both
 * collaborators from the given context. handleLoyaltyDiscountsNotificationFiring logs the decision
 * along with the install age before acting on it.
 */
package com.calnenia.pokerrangesplus.cloudmessaging.upgrades;

import android.content.Context;

import com.calnenia.pokerrangesplus.notifications.NotificationService;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

public class UpgradeNotificationHandler {

    private final Context context;
    private final NotificationService notificationService;
    private final LicenseRegistry licenseRegistry;

    public UpgradeNotificationHandler(Context context) {
        this.context = context;
        this.notificationService = new NotificationService(context);
        this.licenseRegistry = new LicenseRegistry(context);
    }

    public void handleLoyaltyDiscountsNotificationFiring() {
        boolean timeToShowHeavyDiscount = licenseRegistry.isTimeToShowHeavyDiscount().isEnabled();

        // Install duration and day count are fetched only for this log line. The decision rests
        // solely on isTimeToShowHeavyDiscount().isEnabled().
        PokerRangesPlusLogger.i("Is time to show heavy discounts? [" + timeToShowHeavyDiscount +
                "] after [" +
                licenseRegistry.getDurationSinceInstalledInMilliseconds() +
                "]ms" +
                ", daysInstalled: [" + licenseRegistry.getDaysInstalled() + "]");

        if (timeToShowHeavyDiscount) {
            PokerRangesPlusLogger.i("Time to show heavy discounts notification.");
            notificationService.fireHeavyDiscountsNotification();
        } else {
            PokerRangesPlusLogger.d("Not yet time to show heavy discounts. Ignoring.");
        }
    }


}
