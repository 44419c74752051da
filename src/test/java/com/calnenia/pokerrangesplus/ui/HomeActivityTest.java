package com.calnenia.pokerrangesplus.ui;

import android.os.Looper;
import android.view.ViewGroup;

import com.android.billingclient.api.StandInPlayStore;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.TimeUtil;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test so each HomeActivity finds the server that its account and
        // installation-time calls go to.
        StandInServer.startShared();
    }

    @Test
    public void startShowsMenuAndStoresTheAccountTheServerCreated() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UsersAccountService accounts = new UsersAccountService(home);
        // The account id is created asynchronously after setup(), so the test polls until it is
        // stored before asking the server about it.
        TestSupport.waitFor(accounts::isAccountIdCreated);

        assertTrue(StandInServer.isKnownAccount(accounts.getUserAccountId()));
        ViewGroup cards = home.findViewById(R.id.home_menu_cards);
        // The home menu is expected to show exactly two cards once startup has finished.
        assertEquals(2, cards.getChildCount());
    }

    @Test
    public void startMarksAPurchaseTheStoreHolds() {
        // The purchase goes into the store before the activity is built, so the purchase query
        // made at startup finds it.
        StandInPlayStore.addPurchaseForTest(RuntimeEnvironment.getApplication(), "gtorangesplus.live.lifetime");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling the main looper runs the billing callbacks posted during startup; without it
        // isUpgraded could still read the old state.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new LicenseRegistry(home).isUpgraded());
    }

    @Test
    public void startRevokesASubscriptionTheStoreNoLongerHolds() {
        LicenseRegistry licenseRegistry = new LicenseRegistry(RuntimeEnvironment.getApplication());
        // The local registry claims a subscription that the store does not hold, so after startup
        // the app is expected to withdraw the upgrade.
        licenseRegistry.markSubscriptionPurchased();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(licenseRegistry.isUpgraded());
    }

    @Test
    public void firstStartRecordsNowAsTheInstallationTime() throws Exception {
        // A null time means the server has no installation time for this token, which is the
        // first-start case.
        StandInServer.setInstallationTime(token(), null);
        long before = System.currentTimeMillis();
        LicenseRegistry licenseRegistry = new LicenseRegistry(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The installation time is recorded asynchronously, so the test polls until the registry
        // reports it.
        TestSupport.waitFor(licenseRegistry::isInstallationTimeRecorded);

        long installed = licenseRegistry.getInstallationTime();
        // The recorded time must fall between the moment taken before startup and the moment of
        // the check, which proves it was taken during startup.
        assertTrue(installed >= before && installed <= System.currentTimeMillis());
    }

    @Test
    public void startRecordsTheEarlierInstallationTimeTheServerKnowsForTheToken() throws Exception {
        // The time is set three days in the past, so it can only match the registry exactly if the
        // server's value replaced the local "now".
        long earlier = System.currentTimeMillis() - 3 * TimeUtil.ONE_DAY;
        StandInServer.setInstallationTime(token(), earlier);
        LicenseRegistry licenseRegistry = new LicenseRegistry(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.waitFor(licenseRegistry::isInstallationTimeRecorded);

        assertEquals(earlier, licenseRegistry.getInstallationTime());
    }

    private static String token() throws Exception {
        // The test blocks on the Firebase instance-id task to get the token that the server's
        // installation time is keyed on.
        return Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
    }
}
