/*
 * Robolectric tests of BackdoorActivity, opened with a screen-name extra, which checks a typed key
 * and then either reports an error on the key field or switches to a referrer price card. The
 * submit helper types the key, clicks submit, runs the main looper, and returns the text field's
 * error or null. Format errors are expected at once. The licence check for a well-formed key is
 * asynchronous and is polled for. Both tests also confirm that nothing is upgraded unless
 * something was paid for.
 */
package com.calnenia.pokerrangesplus.ui.backdoor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackdoorActivityTest {

    /**
     * A fresh screen is built before each test, so state from one test's submissions never carries
     * into the next.
     */
    private BackdoorActivity screen;

    @Before
    public void open() throws Exception {
        StandInServer.startShared();
        // The screen-name extra becomes the activity title, which the first test asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackdoorActivity.class)
                .putExtra(BackdoorActivity.BUNDLE_KEY_SCREEN_NAME, "Discount code");
        screen = Robolectric.buildActivity(BackdoorActivity.class, intent).setup().get();
    }

    private String submit(String key) {
        ((TextInputEditText) screen.findViewById(R.id.backdoor_key)).setText(key);
        screen.findViewById(R.id.backdoor_submit).performClick();
        // Runs the work posted by the click, so that a synchronous format error is already set
        // when the error is read.
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence error = ((TextInputLayout) screen.findViewById(R.id.backdoor_key_container)).getError();
        // A null result means the key field shows no error.
        return error == null ? null : error.toString();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void refusesABlankKeyAMalformedKeyAndAKeyTheLicenceServersDoNotKnow() throws Exception {
        String formatError = screen.getString(R.string.backdoor_text_error);
        assertEquals("Discount code", screen.getTitle().toString());

        // A key of blanks only and a key with free words both fail the format check and show the
        // same error text.
        assertEquals(formatError, submit("   "));
        assertEquals(formatError, submit("let me in"));

        // This key passes the format check, so the refusal comes from the licence lookup rather
        // than from the format. Its error is set later, so the return value here is ignored and
        // the error is polled for.
        submit("AB12-CD34-EF56");
        // String.valueOf turns a still-null error into the text "null", so the poll keeps going
        // instead of throwing until the failure message appears.
        TestSupport.waitFor(() -> String.valueOf(((TextInputLayout) screen.findViewById(R.id.backdoor_key_container)).getError()).startsWith("Registration FAILED"));

        assertFalse(screen.getLicenseRegistry().isUpgraded());
        // After a refused key the screen stays open so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aReferrerCodeShowsItsSpecialPricesAndAnUnpaidPurchaseGrantsNothing() {
        // The surrounding spaces do not stop the code being recognised: the entry form is hidden
        // and the three referrer prices are shown.
        submit(" gold ");

        assertEquals(View.GONE, screen.findViewById(R.id.backdoor_data_entry_container).getVisibility());
        assertEquals("$35.99", text(R.id.backdoor_annual_price));
        assertEquals("$5.99", text(R.id.backdoor_monthly_price));
        assertEquals("$89.99", text(R.id.backdoor_lifetime_price));

        // Choosing a price when the store holds no matching purchase must not grant the upgrade or
        // show the purchased card.
        screen.findViewById(R.id.backdoor_annual_price).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, screen.findViewById(R.id.backdoor_referrer_purchased_card).getVisibility());
        assertFalse(screen.getLicenseRegistry().isUpgraded());
    }
}
