/*
 * Tests that connecting PokerRangesPlusBillingService brings LicenseRegistry in line with the
 * purchases StandInPlayStore reports for the activity. Each test seeds the store or the registry,
 * connects, and then checks the licence flags.
 */
package com.calnenia.pokerrangesplus.billing;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.StandInPlayStore;
import com.calnenia.pokerrangesplus.ui.billing.UpgradeSuccessfulActivity;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PokerRangesPlusBillingServiceTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(UpgradeSuccessfulActivity.class).setup().get();
    /**
     * Reads the same preferences file the billing service writes through its own LicenseRegistry.
     */
    private final LicenseRegistry licence = new LicenseRegistry(activity);

    /** Connecting syncs the licence with what the Play account owns. */
    private void connect() {
        // A one-element array lets the callback lambda record that it ran.
        boolean[] synced = {false};
        new PokerRangesPlusBillingService(activity).initialize(() -> synced[0] = true);
        // The sync callback is delivered through the main looper, so it runs only once the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(synced[0]);
    }

    @Test
    public void purchasesThePlayAccountDoesNotOwnAreRevoked() {
        // Both paid flags are set, but the store owns nothing.
        licence.markSubscriptionPurchased();
        licence.markLifetimePurchased();

        connect();

        // Both flags were revoked, and no promotion exists, so nothing is upgraded.
        assertFalse(licence.isUpgraded());
    }

    @Test
    public void aReferrerLifetimePurchaseIsAPaidUpgrade() {
        // Registers an owned lifetime product for this activity before connecting.
        StandInPlayStore.addPurchaseForTest(activity, "gtorangesplus.live.lifetime.penguin");

        connect();

        assertTrue(licence.isUpgraded());
        assertTrue(licence.isSubscription());
    }

    @Test
    public void aReferrerAnnualPurchaseIsASubscription() {
        StandInPlayStore.addPurchaseForTest(activity, "gtorangesplus.live.annual.discord");

        connect();

        assertTrue(licence.isSubscription());
    }
}
