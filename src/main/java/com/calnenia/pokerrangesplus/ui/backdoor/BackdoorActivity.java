/*
 * Lets the user type a key and handles it in one of three ways. A blank entry is flagged on the
 * field. A code that maps to a Referrer switches the screen to that referrer's purchase cards. A
 * code matching the key pattern is sent on a background thread, first to the FeedBabyServerBroker
 * and, if that does not unlock, to the PromotionService. That result returns through runOnUiThread
 * into concludeEasterEggUnlock, which dismisses the shared progressDialog and records the outcome
 * in the license registry. For a referrer, a billing service is built and initialized, then
 * queried for each supported plan; each answer reveals its card, and a purchase updates the
 * license and shows the purchased card.
 */
package com.calnenia.pokerrangesplus.ui.backdoor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.BillingInitializationFinishedListener;
import com.calnenia.pokerrangesplus.billing.PokerAppInAppPurchaseItem;
import com.calnenia.pokerrangesplus.billing.PokerRangesPlusBillingService;
import com.calnenia.pokerrangesplus.billing.Referrer;
import com.calnenia.pokerrangesplus.billing.ReferrerSubscriptionType;
import com.calnenia.pokerrangesplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.pokerrangesplus.billing.backdoor.FeedBabyServerBroker;
import com.calnenia.pokerrangesplus.promotions.Promotion;
import com.calnenia.pokerrangesplus.promotions.PromotionService;
import com.calnenia.pokerrangesplus.ui.billing.ItemPurchasedListener;
import com.calnenia.pokerrangesplus.ui.billing.SelectedUpgradePathType;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class BackdoorActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Created along with the activity, using it as context; it is only called from the background
     * thread started by the submit handler.
     */
    private final FeedBabyServerBroker feedBabyServerBroker = new FeedBabyServerBroker(this);
    /**
     * Intent extra that callers can set to replace the default screen name used in the title.
     */
    public static final String BUNDLE_KEY_SCREEN_NAME = "BackdoorActivity.BUNDLE_KEY_SCREEN_NAME";
    private String screenName;
    private View backdoor_submit;
    private TextInputLayout backdoor_key_container;
    private View backdoor_data_entry_container;
    private PromotionService promotionService;
    /**
     * Assigned when a key registration starts and reset to null in concludeEasterEggUnlock, so a
     * non-null value means a registration is still in progress.
     */
    private ProgressDialog progressDialog;

    /**
     * These cards start hidden in onCreate and are made visible only from the billing callbacks.
     */
    private View backdoor_referrer_purchase_lifetime_options_card;
    private View backdoor_referrer_purchase_monthly_options_card;
    private View backdoor_referrer_purchase_annual_options_card;
    private View backdoor_referrer_purchased_card;

    /**
     * Null until a referrer code is submitted; every referrer submission replaces it with a newly
     * built service.
     */
    private PokerRangesPlusBillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promotionService = new PromotionService(this);

        // Every card is hidden up front, so only the key entry form shows until a referrer code is
        // recognized.
        backdoor_data_entry_container = findViewById(R.id.backdoor_data_entry_container);
        backdoor_referrer_purchased_card = findViewById(R.id.backdoor_referrer_purchased_card);
        backdoor_referrer_purchased_card.setVisibility(View.GONE);

        backdoor_referrer_purchase_lifetime_options_card = findViewById(R.id.backdoor_referrer_purchase_lifetime_options_card);
        backdoor_referrer_purchase_lifetime_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchase_monthly_options_card = findViewById(R.id.backdoor_referrer_purchase_monthly_options_card);
        backdoor_referrer_purchase_monthly_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchase_annual_options_card = findViewById(R.id.backdoor_referrer_purchase_annual_options_card);
        backdoor_referrer_purchase_annual_options_card.setVisibility(View.GONE);

        backdoor_submit = findViewById(R.id.backdoor_submit);
        backdoor_key_container = findViewById(R.id.backdoor_key_container);
        // screenName is whatever performFirstInit assigned before this point; if it has not run
        // yet, the hint is null.
        backdoor_key_container.setHint(screenName);
        backdoor_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error left by an earlier attempt before the new key is checked.
                backdoor_key_container.setError(null);
                final TextInputEditText backdoorkey = findViewById(R.id.backdoor_key);
                final String keyValue = backdoorkey.getEditableText().toString();
                // The order of checks matters: blank first, then the referrer lookup, then the
                // pattern. A referrer code that also matches the key pattern is therefore treated
                // as a referrer and never sent to the server. For example, "   " fails the blank
                // test and only shows the error text.
                if (StringUtils.isBlank(keyValue)) {
                    backdoor_key_container.setError(getString(R.string.backdoor_text_error));
                } else if (isReferrer(keyValue)) {
                    // The lookup runs again here because isReferrer returns only a boolean.
                    Referrer referrer = Referrer.fromPromoCode(keyValue);
                    showReferrerPurchaseOption(referrer);
                    // Hides the soft keyboard once the code is accepted as a referrer.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(backdoorkey.getWindowToken(), 0);
                } else if (validateKeyText(keyValue)) {
                    // A non-cancelable spinner keeps the user from resubmitting until
                    // concludeEasterEggUnlock dismisses it.
                    progressDialog = new ProgressDialog(BackdoorActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                    progressDialog.setMessage("Registering Key");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Registration runs off the main thread, and its result is posted back with
                    // runOnUiThread because the dialog, views and toasts must be touched on the
                    // main thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            final boolean unlocked = feedBabyServerBroker.registerBackdoorKey(keyValue);
                            Promotion registeredPromotion = null;
                            // The promotion key is tried only when the backdoor registration did
                            // not unlock. After a successful unlock, registeredPromotion stays
                            // null.
                            if (!unlocked) {
                                registeredPromotion = promotionService.registerPromotionKey(keyValue);
                            }

                            // Copied into a final local so the anonymous Runnable can capture it.
                            final Promotion finalRegisteredPromotion = registeredPromotion;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    concludeEasterEggUnlock(unlocked, finalRegisteredPromotion);
                                }
                            });
                        }
                    };
                    thread.start();
                }
            }
        });
    }

    /**
     * Returns true when Referrer.fromPromoCode gives a non-null referrer for the key, and logs the
     * lookup result.
     */
    private boolean isReferrer(String keyValue) {
        Referrer referrer = Referrer.fromPromoCode(keyValue);
        PokerRangesPlusLogger.i("Is entered key a referrer? [" + referrer + "]");
        return (referrer != null);
    }

    private void showReferrerPurchaseOption(Referrer referrer) {
        PokerRangesPlusLogger.d("Showing purchase options specific to referrer: [" + referrer + "]");
        initializeBillingService(referrer);
    }

    /**
     * The purchase listener records the kind of upgrade bought. The initialize callback then
     * starts a query only for each plan type the referrer supports.
     */
    private void initializeBillingService(final Referrer referrer) {
        billingService = new PokerRangesPlusBillingService(this, new ItemPurchasedListener() {
            @Override
            public void onPurchased(SelectedUpgradePathType selectedUpgradePathType) {
                // WEEKLY, MONTHLY and ANNUAL are all recorded as a subscription, and LIFETIME is
                // recorded separately. Any other value records nothing, but upgradeSuccessful is
                // still called.
                switch (selectedUpgradePathType) {
                    case WEEKLY:
                    case MONTHLY:
                    case ANNUAL:
                        getLicenseRegistry().markSubscriptionPurchased();
                        break;
                    case LIFETIME:
                        getLicenseRegistry().markLifetimePurchased();
                        break;
                }

                upgradeSuccessful();
            }
        });

        // The referrer is set on the service before initialize is called.
        billingService.setReferrer(referrer);
        billingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                // Each supported type starts its own independent query. If both ANNUAL and MONTHLY
                // are supported, both cards appear, each one when its own answer arrives.
                if (referrer.getSupportedTypes().contains(ReferrerSubscriptionType.ANNUAL)) {
                    setupAnnualFeature();
                }
                if (referrer.getSupportedTypes().contains(ReferrerSubscriptionType.MONTHLY)) {
                    setupMonthlyFeature();
                }
                if (referrer.getSupportedTypes().contains(ReferrerSubscriptionType.LIFETIME)) {
                    setupLifetimeFeature();
                }
            }
        });
    }

    /**
     * Queries the annual product, then on the main thread shows its card with title, description
     * and formatted price. It wires the price button to purchaseAnnual and hides the key entry
     * form.
     */
    private void setupAnnualFeature() {
        billingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem inAppPurchaseItem) {
                // View changes are posted with runOnUiThread so they run on the main thread,
                // whichever thread delivers the listener call.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backdoor_referrer_purchase_annual_options_card.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.backdoor_specialoffer_annual_title)).setText(inAppPurchaseItem.getProductDetail().getTitle());
                        ((TextView) findViewById(R.id.backdoor_specialoffer_annual_description)).setText(inAppPurchaseItem.getProductDetail().getDescription());
                        AppCompatButton button = findViewById(R.id.backdoor_annual_price);
                        button.setText(inAppPurchaseItem.getFormattedPrice());
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                billingService.purchaseAnnual();
                            }
                        });
                        // Hiding the entry form keeps a second key from being submitted while
                        // purchase options are on screen.
                        backdoor_data_entry_container.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same flow as setupAnnualFeature, but for the monthly product, its card and purchaseMonthly.
     */
    private void setupMonthlyFeature() {
        billingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem inAppPurchaseItem) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backdoor_referrer_purchase_monthly_options_card.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.backdoor_specialoffer_monthly_title)).setText(inAppPurchaseItem.getProductDetail().getTitle());
                        ((TextView) findViewById(R.id.backdoor_specialoffer_monthly_description)).setText(inAppPurchaseItem.getProductDetail().getDescription());
                        AppCompatButton button = findViewById(R.id.backdoor_monthly_price);
                        button.setText(inAppPurchaseItem.getFormattedPrice());
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                billingService.purchaseMonthly();
                            }
                        });
                        // The entry form is hidden by whichever of the three cards arrives first;
                        // the later calls change nothing further.
                        backdoor_data_entry_container.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Same flow as setupAnnualFeature, but for the lifetime product, its card and
     * purchaseLifetime.
     */
    private void setupLifetimeFeature() {
        billingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem inAppPurchaseItem) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backdoor_referrer_purchase_lifetime_options_card.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.backdoor_specialoffer_lifetime_title)).setText(inAppPurchaseItem.getProductDetail().getTitle());
                        ((TextView) findViewById(R.id.backdoor_specialoffer_lifetime_description)).setText(inAppPurchaseItem.getProductDetail().getDescription());
                        AppCompatButton button = findViewById(R.id.backdoor_lifetime_price);
                        button.setText(inAppPurchaseItem.getFormattedPrice());
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                billingService.purchaseLifetime();
                            }
                        });
                        backdoor_data_entry_container.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Replaces all three option cards with the purchased card and sets the status emoji text.
     */
    private void upgradeSuccessful() {
        backdoor_referrer_purchase_lifetime_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchase_annual_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchase_monthly_options_card.setVisibility(View.GONE);
        backdoor_referrer_purchased_card.setVisibility(View.VISIBLE);

        // Code points above 0xFFFF become a surrogate pair, so Character.toChars returns two chars
        // and each String has length 2.
        String emoji_collision = new String(Character.toChars(0x1F4A5));
        String emoji_confetti_ball = new String(Character.toChars(0x1F38A));
        ((TextView) findViewById(R.id.profile_upgrade_status_value_emoji)).setText(emoji_collision.concat(emoji_confetti_ball));
    }

    /**
     * Runs on the main thread after a key registration. The dialog is dismissed first so it closes
     * whatever the outcome.
     */
    private void concludeEasterEggUnlock(boolean unlocked, Promotion promotion) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A server unlock takes priority, and the promotion is checked only when the server did
        // not unlock. Both success paths finish the activity.
        if (unlocked) {
            getLicenseRegistry().enableEasterEggUnlockUpgrade();
            Toast.makeText(BackdoorActivity.this, "Registration was successful.", Toast.LENGTH_LONG).show();
            BackdoorActivity.this.finish();
        } else {
            if (promotion != null) {
                // A promotion that PromotionService returned is still rejected if its code is
                // already recorded as used.
                if (getLicenseRegistry().isUsedPromoCode(promotion.getCode())) {
                    showKeyError();
                } else {
                    getLicenseRegistry().enablePromotionUpgrade(promotion);
                    Toast.makeText(BackdoorActivity.this, "Registered Promotion successfully.", Toast.LENGTH_LONG).show();
                    BackdoorActivity.this.finish();
                }
            } else {
                // No unlock and no promotion means the key was not recognized by either service.
                showKeyError();
            }
        }
    }

    /**
     * Shows the same failure message twice: as the field error and in a Snackbar anchored to the
     * submit button.
     */
    private void showKeyError() {
        backdoor_key_container.setError("Registration FAILED! Please try again or contact support for help.");
        Snackbar.make(backdoor_submit, "Registration FAILED! Please try again or contact support for help.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * String.matches needs the whole key to match the resource pattern, not just part of it. For
     * example, a valid key with an extra trailing character fails. Every failure sets the same
     * field error and returns false.
     */
    private boolean validateKeyText(String keyValue) {
        if (keyValue == null) {
            backdoor_key_container.setError(getString(R.string.backdoor_text_error));
            return false;
        } else if (!keyValue.matches(getString(R.string.backdoor_key_regex))) {
            backdoor_key_container.setError(getString(R.string.backdoor_text_error));
            return false;
        }
        return true;
    }

    @Override
    protected boolean performFirstInit() {
        screenName = getString(R.string.settings_registration_screen_name);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String bundlescreenTitle = extras.getString(BUNDLE_KEY_SCREEN_NAME, getString(R.string.settings_registration_screen_name));
            screenName = bundlescreenTitle;
        }
        return true;
    }

    @Override
    protected String getScreenTitle() {
        // MessageFormat puts screenName into the placeholder of the backdoor_title pattern.
        return MessageFormat.format(getString(R.string.backdoor_title), screenName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backdoor;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.backdoor_title;
    }

    /**
     * This screen has no hamburger navigation.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
