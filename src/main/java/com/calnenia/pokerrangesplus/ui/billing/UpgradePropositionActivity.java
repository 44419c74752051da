/*
 * Shows the upgrade screen, offering either standard plans or a loyalty heavy-discount set,
 * depending on what LicenseRegistry reports in onCreate. The top area is either an intro pager or
 * a thank-you panel, chosen by that same status. On every resume the activity builds billing
 * services that fetch prices asynchronously. Their callbacks fill the option boxes, build the
 * recurring-charge sentence for the terms text and attach the option and continue listeners. A
 * purchase callback or the hidden tap counter leads to upgradeSuccessful, which replaces this
 * screen with the success screen.
 */
package com.calnenia.pokerrangesplus.ui.billing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.BillingInitializationFinishedListener;
import com.calnenia.pokerrangesplus.billing.PokerAppInAppPurchaseItem;
import com.calnenia.pokerrangesplus.billing.PokerRangesPlusBillingService;
import com.calnenia.pokerrangesplus.billing.Referrer;
import com.calnenia.pokerrangesplus.billing.UpgradeInfoRetrievedListener;
import com.calnenia.pokerrangesplus.settings.ContactService;
import com.calnenia.pokerrangesplus.ui.UpdateHeavyDiscountTimer;
import com.calnenia.pokerrangesplus.ui.util.NavigationBarHelper;
import com.calnenia.pokerrangesplus.util.HeavyDiscountStatus;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class UpgradePropositionActivity extends Activity {
    /**
     * Currently chosen option. refreshSelectedUpgradePath reads it to pick the highlighted box and
     * the terms sentence, and the continue listener reads it to pick the billing service and
     * purchase call.
     */
    private SelectedUpgradePathType upgradePathType;
    /**
     * Standard-price service, recreated on every onResume after the previous instance is cleaned
     * up.
     */
    private PokerRangesPlusBillingService billingService;
    /**
     * Second service using the LOYALTY referrer. It is created only while the heavy discount is
     * enabled and stays null otherwise, so the HEAVY_DISCOUNT paths depend on that status.
     */
    private PokerRangesPlusBillingService heavyDiscountPreflopPlusBillingService;
    /**
     * Read once in onCreate. Both the layout choice and the creation of the loyalty billing
     * service in onResume depend on it, so it must be assigned before either runs.
     */
    private HeavyDiscountStatus heavyDiscountStatus;

    private View upgrade_proposition_heavy_discount_explanation_container;
    private ViewPager pager;
    /**
     * Recurring-charge sentences built in the price callbacks. Each stays null until its price
     * arrives, and while null updateTerms adds no price sentence.
     */
    private String priceMessageForMonthly = null;
    private String priceMessageForAnnual = null;
    private String priceMessageForLoyaltyMonthly = null;
    private String priceMessageForLoyaltyAnnual = null;
    /**
     * Counts taps for this activity instance only, so it starts again at zero if the activity is
     * recreated.
     */
    private int easterEggTapCount = 0;
    private final LicenseRegistry licenseRegistry = new LicenseRegistry(this);
    /**
     * Countdown started in onResume while the heavy discount is enabled, then stopped and cleared
     * in onPause, so each resume starts a fresh one.
     */
    private UpdateHeavyDiscountTimer updateHeavyDiscountTimer;
    private View upgrade_screen_heavy_discount_timer_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_proposition);
        NavigationBarHelper.styleUpgradeScreen(this);

        upgrade_screen_heavy_discount_timer_container = findViewById(R.id.upgrade_screen_heavy_discount_timer_container);

        // Must run before customizeForHeavyDiscount and the layout branch below, which both read
        // heavyDiscountStatus.
        heavyDiscountStatus = licenseRegistry.isTimeToShowHeavyDiscount();
        if (heavyDiscountStatus.isEnabled()) {
            // The loyalty mode preselects the discounted annual box, so its terms sentence is the
            // first one shown once prices load.
            upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL;
        } else {
            upgradePathType = SelectedUpgradePathType.getDefault();
        }
        // Swaps the options row between the loyalty boxes and the standard boxes.
        customizeForHeavyDiscount();

        View indicatorView = findViewById(R.id.upgrade_proposition_circle_indicator);
        pager = findViewById(R.id.upgrade_proposition_view_pager);
        upgrade_proposition_heavy_discount_explanation_container = findViewById(R.id.upgrade_proposition_heavy_discount_explanation_container);

        // Sets the defaults first, then the branch below gives the final visibility for one of the
        // two modes.
        indicatorView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        upgrade_proposition_heavy_discount_explanation_container.setVisibility(View.GONE);

        if (heavyDiscountStatus.isEnabled()) {
            indicatorView.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            upgrade_proposition_heavy_discount_explanation_container.setVisibility(View.VISIBLE);
            configureHeavyDiscountExplanation();
        } else {
            indicatorView.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            upgrade_proposition_heavy_discount_explanation_container.setVisibility(View.GONE);
            configureViewPager();
        }

        // Shows the trial text with no price sentence until a billing callback supplies one.
        updateTerms(null);

        findViewById(R.id.upgrade_proposition_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        animateInUpgradeOptionsBoxes();
        initializeEasterEgg();
    }

    private void animateInUpgradeOptionsBoxes() {
        final HorizontalScrollView scroller = findViewById(R.id.upgrade_screen_options_box_scroller);

        Runnable task = new Runnable() {
            public void run() {
                // Scrolls the options row 350 px horizontally with animation.
                scroller.smoothScrollBy(350, 0);
            }
        };
        // Posting on the scroller runs the scroll on the UI thread 750 ms after onCreate has
        // queued it.
        scroller.postDelayed(task, 750);
    }

    private void configureHeavyDiscountExplanation() {
        ViewGroup container = findViewById(R.id.upgrade_proposition_heavy_discount_explanation_container);
        // Clearing first keeps exactly one explanation view in the container.
        container.removeAllViews();
        View explanationView = getLayoutInflater().inflate(R.layout.upgrade_screen_heavy_discount, null);
        TextView line1Textview = explanationView.findViewById(R.id.line_1);
        TextView line2Textview = explanationView.findViewById(R.id.line_2);

        line1Textview.setText("Thank you for your loyalty");
        line2Textview.setText("in continuing to use " + getResources().getString(R.string.app_name));
        container.addView(explanationView);
    }

    private void configureViewPager() {
        // Keys 0 to 3 give the page order. The last page is the contact view, which carries its
        // own click handler.
        Map<Integer, View> pages = new HashMap<>();
        pages.put(0, getLayoutInflater().inflate(R.layout.upgrade_screen_intro, null));
        pages.put(1, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_2, null));
        pages.put(2, getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_3, null));
        pages.put(3, createContactUsEmail());

        final UpgradePropositionViewPagerAdapter adapter = new UpgradePropositionViewPagerAdapter(pages);
        pager.setAdapter(adapter);
        // A limit of 10 is higher than the four pages, so the pager keeps every page attached
        // instead of recreating pages while swiping.
        pager.setOffscreenPageLimit(10);

        final CirclePageIndicator mIndicator = findViewById(R.id.upgrade_proposition_circle_indicator);
        mIndicator.setRadius(getResources().getDimension(R.dimen.upgrade_screen_balls_height));
        mIndicator.setFillColor(Color.parseColor("#2B2B2B"));
        mIndicator.setStrokeColor(Color.parseColor("#CECECE"));
        mIndicator.setStrokeWidth(getResources().getDimension(R.dimen.upgrade_screen_balls__border_width));
        // The adapter is set on the pager before this call, because the indicator needs a pager
        // that already has an adapter.
        mIndicator.setViewPager(pager);
        adapter.notifyDataSetChanged();
    }

    private View createContactUsEmail() {
        View view = getLayoutInflater().inflate(R.layout.upgrade_screen_proposition_contact_us, null);
        View upgrade_ask_questions = view.findViewById(R.id.upgrade_ask_questions);
        upgrade_ask_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the question off to ContactService using this activity as context.
                new ContactService(UpgradePropositionActivity.this).sendUpgradeQuestion();
            }
        });

        return view;
    }

    private void customizeForHeavyDiscount() {
        View helpfulTooltip = findViewById(R.id.upgrade_screen_options_box_helpful_tooltip_annual);
        View heavyDiscountsContainer = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_container);
        View standardUpgradesContainer = findViewById(R.id.upgrade_screen_options_box_standard_upgrades_container);

        if (heavyDiscountStatus.isEnabled()) {
            heavyDiscountsContainer.setVisibility(View.VISIBLE);
            standardUpgradesContainer.setVisibility(View.GONE);
            helpfulTooltip.setVisibility(View.VISIBLE);
        } else {
            heavyDiscountsContainer.setVisibility(View.GONE);
            standardUpgradesContainer.setVisibility(View.VISIBLE);
            // The annual tooltip is visible in both modes. Its text comes from whichever annual
            // price callback writes it last.
            helpfulTooltip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The only place this class enables the continue button. It is reached only through
     * refreshSelectedUpgradePath.
     */
    private void enableContinueButton() {
        final AppCompatButton continueButton = findViewById(R.id.upgrade_proposition_button_continue);
        continueButton.setEnabled(true);
        View continueContainer = findViewById(R.id.upgrade_proposition_button_continue_container);
        continueContainer.setAlpha(1f);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Billing is rebuilt on each resume rather than in onCreate, so prices and listeners are
        // fetched again whenever the screen returns to the foreground.
        initializeBillingService();
    }

    private void initializeBillingService() {
        // Releases the previous standard service before replacing it.
        if (billingService != null) {
            billingService.cleanup();
        }
        billingService = new PokerRangesPlusBillingService(this, new ItemPurchasedListener() {
            @Override
            public void onPurchased(SelectedUpgradePathType upgradePathType) {
                upgradeSuccessful();
            }
        });

        // The stored tier key becomes a referrer only if valueOfSafely resolves it. Otherwise no
        // referrer is set on the standard service.
        Referrer referrer = Referrer.valueOfSafely(licenseRegistry.getBasicPurchaseTierEnumKey());
        if (referrer != null) {
            billingService.setReferrer(referrer);
        }
        // Once the service connects, the three price queries start and the current choice is
        // redrawn. The redraw also enables the continue button.
        billingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                setupMonthlyFeature();
                setupAnnualFeature();
                setupLifetimeFeature();
                refreshSelectedUpgradePath();
            }
        });

        // The loyalty service, its price queries and the countdown exist only in the
        // heavy-discount mode.
        if (heavyDiscountStatus.isEnabled()) {
            heavyDiscountPreflopPlusBillingService = new PokerRangesPlusBillingService(this, new ItemPurchasedListener() {
                @Override
                public void onPurchased(SelectedUpgradePathType upgradePathType) {
                    upgradeSuccessful();
                }
            });
            heavyDiscountPreflopPlusBillingService.setReferrer(Referrer.LOYALTY);
            heavyDiscountPreflopPlusBillingService.initialize(new BillingInitializationFinishedListener() {
                @Override
                public void onComplete() {
                    setupHeavyDiscountMonthlyFeature();
                    setupHeavyDiscountAnnualFeature();
                    setupHeavyDiscountLifetimeFeature();
                    refreshSelectedUpgradePath();
                }
            });
            upgrade_screen_heavy_discount_timer_container.setVisibility(View.VISIBLE);
            updateHeavyDiscountTimer = new UpdateHeavyDiscountTimer(this, heavyDiscountStatus);
            // The timer is given the discount_timer view to update, and onPause stops it again.
            updateHeavyDiscountTimer.startWithTimer(findViewById(R.id.discount_timer));
        } else {
            upgrade_screen_heavy_discount_timer_container.setVisibility(View.GONE);
        }

    }

    private void initializeEasterEgg() {
        findViewById(R.id.upgrade_proposition_easter_egg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every 30th tap unlocks the upgrade
                easterEggTapCount++;
                // Because the running count is checked with a modulus and never reset, taps 30, 60
                // and so on each qualify. The unlock is recorded in LicenseRegistry before the
                // screen is left.
                if (easterEggTapCount % 30 == 0) {
                    licenseRegistry.enableEasterEggUnlockUpgrade();
                    upgradeSuccessful();
                }
            }
        });
    }

    /**
     * Called from both monthly price callbacks, so the listeners can be set twice.
     * setOnClickListener replaces the earlier listener, leaving one handler per view. Until a
     * monthly price arrives, these views have no listener from this class.
     */
    private void initializeOptionsBoxes() {
        findViewById(R.id.upgrade_screen_options_box_lifetime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradePathType = SelectedUpgradePathType.LIFETIME;
                refreshSelectedUpgradePath();
            }
        });
        findViewById(R.id.upgrade_screen_options_box_annual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradePathType = SelectedUpgradePathType.ANNUAL;
                refreshSelectedUpgradePath();
            }
        });
        findViewById(R.id.upgrade_screen_options_box_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradePathType = SelectedUpgradePathType.MONTHLY;
                refreshSelectedUpgradePath();
            }
        });
        findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_MONTHLY;
                refreshSelectedUpgradePath();
            }
        });
        findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_ANNUAL;
                refreshSelectedUpgradePath();
            }
        });
        findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradePathType = SelectedUpgradePathType.HEAVY_DISCOUNT_LIFETIME;
                refreshSelectedUpgradePath();
            }
        });

        findViewById(R.id.upgrade_proposition_button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Standard paths go to billingService and HEAVY_DISCOUNT paths go to the loyalty
                // service. Any other value falls back to the standard annual purchase.
                switch (upgradePathType) {
                    case LIFETIME:
                        billingService.purchaseLifetime();
                        return;
                    case MONTHLY:
                        billingService.purchaseMonthly();
                        return;
                    case ANNUAL:
                        billingService.purchaseAnnual();
                        return;
                    case HEAVY_DISCOUNT_ANNUAL:
                        heavyDiscountPreflopPlusBillingService.purchaseAnnual();
                        return;
                    case HEAVY_DISCOUNT_LIFETIME:
                        heavyDiscountPreflopPlusBillingService.purchaseLifetime();
                        return;
                    case HEAVY_DISCOUNT_MONTHLY:
                        heavyDiscountPreflopPlusBillingService.purchaseMonthly();
                        return;
                    default:
                        billingService.purchaseAnnual();
                        return;
                }
            }
        });
    }

    private void refreshSelectedUpgradePath() {
        List<View> availableOptions = new ArrayList<>();
        View annualBox = findViewById(R.id.upgrade_screen_options_box_annual);
        View monthlyBox = findViewById(R.id.upgrade_screen_options_box_monthly);
        View lifetimeBox = findViewById(R.id.upgrade_screen_options_box_lifetime);
        View heavyDiscountMonthly = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly);
        View heavyDiscountAnnual = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual);
        View heavyDiscountLifetime = findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime);
        // Every box starts in the list. The selected one is removed below, so the loop styles only
        // the others as unselected.
        availableOptions.addAll(Arrays.asList(annualBox, monthlyBox, heavyDiscountMonthly, heavyDiscountAnnual, heavyDiscountLifetime, lifetimeBox));

        View selectedOption;
        switch (upgradePathType) {
            case LIFETIME:
                selectedOption = lifetimeBox;
                // Lifetime passes an empty message, so updateTerms adds only a separating space
                // and no recurring-charge sentence. HEAVY_DISCOUNT_LIFETIME does the same.
                updateTerms("");
                break;
            case MONTHLY:
                selectedOption = monthlyBox;
                updateTerms(priceMessageForMonthly);
                break;
            case HEAVY_DISCOUNT_MONTHLY:
                selectedOption = heavyDiscountMonthly;
                updateTerms(priceMessageForLoyaltyMonthly);
                break;
            case HEAVY_DISCOUNT_ANNUAL:
                selectedOption = heavyDiscountAnnual;
                updateTerms(priceMessageForLoyaltyAnnual);
                break;
            case HEAVY_DISCOUNT_LIFETIME:
                selectedOption = heavyDiscountLifetime;
                updateTerms("");
                break;
            // ANNUAL and any value not listed above both highlight the annual box.
            case ANNUAL:
            default:
                selectedOption = annualBox;
                updateTerms(priceMessageForAnnual);
                break;
        }
        // Removal relies on View identity, so each box must be a distinct view for exactly one box
        // to stay selected.
        availableOptions.remove(selectedOption);

        selectedOption.setBackgroundResource(R.drawable.upgrade_screen_options_box_bg_selected);
        for (View box : availableOptions) {
            box.setBackgroundResource(R.drawable.upgrade_screen_options_box_bg_unselected);
        }

        // Enabling the button here means a purchase can only start after some option has been
        // drawn as selected.
        enableContinueButton();
    }

    private void setupAnnualFeature() {
        // Returns without querying if no standard service exists yet.
        if (billingService == null) {
            return;
        }
        billingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem subscription) {
                PokerRangesPlusLogger.i("#onReceived [" + subscription.getType() + "] details for [" + subscription.getProductDetail().getProductId() + "] with price [" + subscription.getFormattedPrice() + "]");


                ((TextView) findViewById(R.id.upgrade_proposition_button_yearly_price)).setText(subscription.getFormattedPrice() + "*");

                TextView helpfulTooltip = findViewById(R.id.upgrade_screen_options_box_helpful_tooltip_annual);
                // The division keeps the dividend's scale of 0 and rounds half up. For example,
                // 59,990,000 micros divided by 12 gives 4,999,166.67, which rounds to 4,999,167.
                BigDecimal monthlyPrice = new BigDecimal(subscription.getPriceAmountMicros()).divide(new BigDecimal(12), BigDecimal.ROUND_HALF_UP);
                // Converts micros to currency units at two decimals. For example, 4,999,167
                // becomes 4.999167, which rounds half up to 5.00.
                BigDecimal monthlyPriceWithCorrectDecimalPlacement = monthlyPrice.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
                // The formatted monthly amount, with a trailing space appended, fills the tooltip
                // resource pattern.
                helpfulTooltip.setText(MessageFormat.format(getString(R.string.upgrade_screen_tooltip_annual), monthlyPriceWithCorrectDecimalPlacement.toPlainString() + " "));



                // Stores the sentence so that later refreshes for ANNUAL can show it again, then
                // shows it immediately.
                priceMessageForAnnual = "You will then be charged " + subscription.getFormattedPrice() + " every year until you cancel.";
                updateTerms(priceMessageForAnnual);
            }
        });
    }

    private void setupHeavyDiscountAnnualFeature() {
        heavyDiscountPreflopPlusBillingService.queryForAnnualUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem subscription) {
                PokerRangesPlusLogger.i("#onReceived [" + subscription.getType() + "] details for [" + subscription.getProductDetail().getProductId() + "] with price [" + subscription.getFormattedPrice() + "]");


                ((TextView) findViewById(R.id.upgrade_screen_options_box_heavy_discounts_annual_price)).setText(subscription.getFormattedPrice() + "*");

                TextView helpfulTooltip = findViewById(R.id.upgrade_screen_options_box_helpful_tooltip_annual);
                // Uses the same per-month calculation as the standard annual box. Both callbacks
                // write the shared tooltip, so the text from whichever callback runs later is the
                // one shown.
                BigDecimal monthlyPrice = new BigDecimal(subscription.getPriceAmountMicros()).divide(new BigDecimal(12), BigDecimal.ROUND_HALF_UP);
                BigDecimal monthlyPriceWithCorrectDecimalPlacement = monthlyPrice.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
                helpfulTooltip.setText(MessageFormat.format(getString(R.string.upgrade_screen_tooltip_annual), monthlyPriceWithCorrectDecimalPlacement.toPlainString() + " "));


                // The terms quote getFormattedFullPrice, while the box above shows
                // getFormattedPrice.
                priceMessageForLoyaltyAnnual = "You will then be charged " + subscription.getFormattedFullPrice() + " every year until you cancel.";
                updateTerms(priceMessageForLoyaltyAnnual);
            }
        });
    }

    private void setupHeavyDiscountLifetimeFeature() {
        // Returns without querying when the loyalty service was never created.
        if (heavyDiscountPreflopPlusBillingService == null) {
            return;
        }
        heavyDiscountPreflopPlusBillingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem subscription) {
                ((TextView) findViewById(R.id.upgrade_screen_options_box_heavy_discounts_lifetime_price)).setText(subscription.getFormattedPrice());
            }
        });
    }

    private void setupHeavyDiscountMonthlyFeature() {
        heavyDiscountPreflopPlusBillingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem subscription) {
                PokerRangesPlusLogger.i("#onReceived [" + subscription.getType() + "] details for [" + subscription.getProductDetail().getProductId() + "] with price [" + subscription.getFormattedPrice() + "]");

                ((TextView) findViewById(R.id.upgrade_screen_options_box_heavy_discounts_monthly_price)).setText(subscription.getFormattedPrice());
                // The first monthly price to arrive attaches the option and continue listeners.
                initializeOptionsBoxes();

                // The terms quote getFormattedFullPrice, while the box shows getFormattedPrice.
                priceMessageForLoyaltyMonthly = "You will then be charged " + subscription.getFormattedFullPrice() + " every month until you cancel.";
                updateTerms(priceMessageForLoyaltyMonthly);
            }
        });
    }

    private void setupLifetimeFeature() {
        // Returns without querying if no standard service exists yet.
        if (billingService == null) {
            return;
        }
        billingService.queryForLifetimeUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem subscription) {
                ((TextView) findViewById(R.id.upgrade_proposition_button_yearly_lifetime)).setText(subscription.getFormattedPrice());
            }
        });
    }

    private void setupMonthlyFeature() {
        // Returns without querying if no standard service exists yet.
        if (billingService == null) {
            return;
        }
        billingService.queryForMonthlyUpgrade(new UpgradeInfoRetrievedListener() {
            @Override
            public void onReceived(final PokerAppInAppPurchaseItem subscription) {
                PokerRangesPlusLogger.i("#onReceived [" + subscription.getType() + "] details for [" + subscription.getProductDetail().getProductId() + "] with price [" + subscription.getFormattedPrice() + "]");
                // The price text is posted to the UI thread. The listener setup and the terms
                // update below run directly inside the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.upgrade_proposition_button_monthly_price)).setText(subscription.getFormattedPrice());
                    }
                });
                initializeOptionsBoxes();

                // The monthly price used here is the same formatted price shown in the monthly
                // box.
                priceMessageForMonthly = "You will then be charged " + subscription.getFormattedPrice() + " every month until you cancel.";
                updateTerms(priceMessageForMonthly);
            }
        });
    }

    /**
     * Starts the screen with no extras. Everything it shows comes from LicenseRegistry and the
     * billing services.
     */
    public static void startUpgradePropositionActivity(Activity activity) {
        Intent intent = new Intent(activity, UpgradePropositionActivity.class);
        activity.startActivity(intent);
    }

    private void updateTerms(String priceMessageForSelectedUpgradePath) {
        TextView blurb = findViewById(R.id.upgrade_screen_terms_blurb);
        // The billing date is today plus seven days, recomputed on every call, so each refresh
        // shows a date counted from the moment of that refresh.
        String trialBlurb = "7 day free trial starting today for new users only, who never had any subscription in the app before. You will not be charged if you cancel before the trial ends. Cancel anytime in Subscriptions on Google Play. Billing starts at the end of the 7 day free trial on " + PokerRangeFormatter.formatForDate(new DateTime().plusDays(7).toDate()) + ".";
        // Null adds nothing. An empty string still adds a single space before the closing
        // sentence.
        if (priceMessageForSelectedUpgradePath != null) {
            trialBlurb += " " + priceMessageForSelectedUpgradePath;
        }
        // The sentence about earlier subscribers is appended on every path, whatever option is
        // chosen.
        blurb.setText(trialBlurb + " For users who had a subscription before, you will be charged immediately and automatically renew every term until you cancel.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both services. The loyalty service exists only when the heavy discount was
        // enabled at resume.
        billingService.cleanup();

        if (heavyDiscountPreflopPlusBillingService != null) {
            heavyDiscountPreflopPlusBillingService.cleanup();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (updateHeavyDiscountTimer != null) {
            // Clearing the field lets the next onResume start a new timer without seeing the
            // stopped one.
            updateHeavyDiscountTimer.stopSafely();
            updateHeavyDiscountTimer = null;
        }
    }

    private void upgradeSuccessful() {
        Intent upgraded = new Intent(this, UpgradeSuccessfulActivity.class);
        startActivity(upgraded);
        // Finishing removes this screen from the back stack, so leaving the success screen does
        // not return to the offer.
        finish();
    }

}
