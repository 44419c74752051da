package com.calnenia.pokerrangesplus.ui.billing;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.StandInPlayStore;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnenia.pokerrangesplus.TestSupport.tap;
import static com.calnenia.pokerrangesplus.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class UpgradePropositionActivityTest {

    private static UpgradePropositionActivity open() {
        UpgradePropositionActivity screen = Robolectric.buildActivity(UpgradePropositionActivity.class).setup().get();
        // Prices and purchases arrive by posted callbacks, so the looper is idled before the
        // screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void showsTheStorePricesContinueWithoutPayingUpgradesNothingAndTheLastPageAsksUs() {
        UpgradePropositionActivity screen = open();

        assertEquals("$9.99", text(screen, R.id.upgrade_proposition_button_monthly_price));
        // The yearly price carries an asterisk as part of its text, so the exact string is
        // compared.
        assertEquals("$59.99*", text(screen, R.id.upgrade_proposition_button_yearly_price));
        assertEquals("$149.99", text(screen, R.id.upgrade_proposition_button_yearly_lifetime));
        // The pager is expected to hold four pages; the "ask questions" button tapped further down
        // belongs to the last of these pages.
        assertEquals(4, ((ViewPager) screen.findViewById(R.id.upgrade_proposition_view_pager)).getAdapter().getCount());

        // Nothing is selected and the store holds no purchase, so continuing must neither upgrade,
        // nor start an activity, nor close the screen.
        tap(screen.findViewById(R.id.upgrade_proposition_button_continue));

        assertFalse(new LicenseRegistry(screen).isUpgraded());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        tap(screen.findViewById(R.id.upgrade_ask_questions));
        // Asking questions opens a chooser rather than a fixed target app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void buyingTheChosenOptionOpensTheSuccessScreen() {
        // The store already holds this purchase, so the purchase flow completes without further
        // input once the matching option is chosen.
        StandInPlayStore.addPurchaseForTest(RuntimeEnvironment.getApplication(), "gtorangesplus.live.lifetime");
        UpgradePropositionActivity screen = open();

        tap(screen.findViewById(R.id.upgrade_screen_options_box_lifetime));
        // Tapping continue after selecting the option both opens UpgradeSuccessfulActivity and
        // finishes this screen.
        tap(screen.findViewById(R.id.upgrade_proposition_button_continue));

        assertEquals(UpgradeSuccessfulActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRemoteConfigTierSelectsThatReferrersPrices() {
        // The tier key is stored before the screen opens. With the tier set, the monthly price is
        // $5.99 instead of the store's $9.99, the same figure the "gold" referrer code shows on
        // the backdoor screen.
        new LicenseRegistry(RuntimeEnvironment.getApplication()).setBasicPurchaseTierEnumKey("GOLD");

        UpgradePropositionActivity screen = open();

        assertEquals("$5.99", text(screen, R.id.upgrade_proposition_button_monthly_price));
    }
}
