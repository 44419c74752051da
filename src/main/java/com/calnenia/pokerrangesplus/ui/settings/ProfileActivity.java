/*
 * Builds a profile screen from three cards: upgrade status, time since install, and an about
 * section. Each card is inflated, filled from the license registry or package info, and appended
 * to one shared container. onCreate creates the share, contact and rate services first, because
 * the about card's click listeners call them later. It then empties the container and adds the
 * cards in a fixed order. Each card is added hidden and revealed by slideInCardView after a delay
 * that grows with its order index, so the cards slide in one after another. The options menu links
 * to the settings screen.
 */
package com.calnenia.pokerrangesplus.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.promotions.Promotion;
import com.calnenia.pokerrangesplus.settings.ContactService;
import com.calnenia.pokerrangesplus.settings.RateMeService;
import com.calnenia.pokerrangesplus.settings.ShareService;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.ThirdPartyOpenUtil;
import com.calnenia.pokerrangesplus.util.ThreadUtil;

import java.text.MessageFormat;
import java.util.Date;

public class ProfileActivity extends AbstractPokerRangesPlusActivity {

    /**
     * These helper services are created in onCreate and used only by the about card's click
     * listeners; they stay null until onCreate runs.
     */
    private ShareService shareService;
    private ContactService contactService;
    private RateMeService rateMeService;
    /**
     * Parent of every card; it is emptied in onCreate and then filled only through
     * slideInCardView.
     */
    private ViewGroup profile_main_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareService = new ShareService(this);
        contactService = new ContactService(this);
        rateMeService = new RateMeService(this);

        profile_main_container = findViewById(R.id.profile_main_container);
        // Removing existing children leaves the container holding only the three cards added
        // below, whatever the layout placed in it.
        profile_main_container.removeAllViews();

        // The order of these calls fixes both the order of addView and the order indexes 0, 1 and
        // 2 passed to slideInCardView.
        loadUpgradeStatusCard();
        loadTimeInstalledCard();
        loadAboutUsCard();
    }

    /**
     * Fills the upgrade status card. It shows a promo box with its start time when a promotion
     * upgrade is active, and a free tier box with a link to the upgrade offer when not upgraded.
     * It then picks one status label and emoji by priority.
     */
    private void loadUpgradeStatusCard() {

        // Inflated with a null parent, so the card stays detached until slideInCardView adds it to
        // the container.
        View profileUpgradeStatusCard = getLayoutInflater().inflate(R.layout.profile_card_upgrade_status, null);

        View promoContainerView = profileUpgradeStatusCard.findViewById(R.id.profile_card_upgrade_status_promo_container);
        // The same promotion is reused below to choose the status text, so a null here also skips
        // the promotion branch there.
        Promotion promotionUpgrade = getLicenseRegistry().getActivePromotionUpgrade();
        if (promotionUpgrade == null) {
            promoContainerView.setVisibility(View.GONE);
        } else {
            promoContainerView.setVisibility(View.VISIBLE);
            TextView promoContainerViewBlurb = profileUpgradeStatusCard.findViewById(R.id.profile_card_upgrade_status_promo_container_blurb);
            Date currentPromotionStartTime = getLicenseRegistry().getPromotionStartTime();
            // Time and date both come from the one start time, giving text such as "Started at
            // <time> on <date>" as formatted by PokerRangeFormatter.
            promoContainerViewBlurb.setText("Started at " + PokerRangeFormatter.formatForTime(currentPromotionStartTime) + " on " + PokerRangeFormatter.formatForDate(currentPromotionStartTime));
        }

        View profileCardUpgradeStatusFreeTierContainer = profileUpgradeStatusCard.findViewById(R.id.profile_card_upgrade_status_free_tier_container);
        // The free tier box is decided separately from the promo box, so an upgraded user with an
        // active promotion sees only the promo box.
        if (getLicenseRegistry().isUpgraded()) {
            profileCardUpgradeStatusFreeTierContainer.setVisibility(View.GONE);
        } else {
            profileCardUpgradeStatusFreeTierContainer.setVisibility(View.VISIBLE);
            View profileCardUpgradeStatusFindOutMore = profileUpgradeStatusCard.findViewById(R.id.profile_card_upgrade_status_find_out_more);
            profileCardUpgradeStatusFindOutMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradePropositionActivity.startUpgradePropositionActivity(ProfileActivity.this);
                }
            });
        }

        String statusText = "";
        String emojiText = "";
        // The first match wins: an active promotion beats a subscription, which beats easter egg
        // mode, and the free label is the fallback. Each branch sets both label and emoji, so the
        // two always match.
        if (promotionUpgrade != null) {
            //Trophy
               emojiText = new String(Character.toChars(0x1F3C6));
            // For promotions the promotion's own label is shown instead of a string resource.
            statusText = promotionUpgrade.getLabel();
        } else if (getLicenseRegistry().isSubscription()) {
             //Confetti ball
            emojiText = new String(Character.toChars(127882));
            statusText = getString(R.string.profile_upgrade_status_value_subscription);
        } else if (getLicenseRegistry().isEasterEggModeEnabled()) {
            //Egg and face palm.
            emojiText = new String(Character.toChars(129370)) + new String(Character.toChars(129318));
            statusText = getString(R.string.profile_upgrade_status_value_easter_egg);
        } else {
             //Eyes
            emojiText = new String(Character.toChars(128064));
            statusText = getString(R.string.profile_upgrade_status_value_free);
        }
        TextView profileUpgradeStatusValue = profileUpgradeStatusCard.findViewById(R.id.profile_upgrade_status_value);
        profileUpgradeStatusValue.setText(statusText);

        TextView profileUpgradeStatusEmoji = profileUpgradeStatusCard.findViewById(R.id.profile_upgrade_status_value_emoji);
        profileUpgradeStatusEmoji.setText(emojiText);

        // Order 0 means this card is revealed with no delay.
        slideInCardView(profileUpgradeStatusCard, 0);
    }

    /**
     * Fills the time installed card with the install date and the elapsed time split into days and
     * hours.
     */
    private void loadTimeInstalledCard() {
        View timeInstalledCard = getLayoutInflater().inflate(R.layout.profile_card_time_installed, null);

        long installationTime = getLicenseRegistry().getInstallationTime();

        // The stored install time is read as milliseconds since the epoch, which is what the Date
        // constructor expects.
        Date date = new Date(installationTime);
        TextView timeInstalledInstalledDate = timeInstalledCard.findViewById(R.id.profile_upgrade_status_value);
        // MessageFormat fills argument 0 of the resource pattern with the formatted date and
        // argument 1 with the app name.
        timeInstalledInstalledDate.setText(MessageFormat.format(getString(R.string.profile_time_installed_blurb), PokerRangeFormatter.formatForDate(date), getString(R.string.app_name)));

        long durationSinceInstalledInMilliseconds = getLicenseRegistry().getDurationSinceInstalledInMilliseconds();
        // Days and hours are both derived from the same elapsed duration in milliseconds.
        long days = PokerRangeFormatter.convertToDays(durationSinceInstalledInMilliseconds);
        long hours = PokerRangeFormatter.convertToHoursInDay(durationSinceInstalledInMilliseconds);

        String duration = "";
        // When days is 0 the days text is left out and only the hours text follows. The hours text
        // is always added, even when hours is 0.
        if (days > 0) {
            duration += MessageFormat.format(getString(R.string.profile_time_installed_duration_days), String.valueOf(days));
        }
        duration += " " + MessageFormat.format(getString(R.string.profile_time_installed_duration_hours), String.valueOf(hours));

        TextView timeInstalledDuration = timeInstalledCard.findViewById(R.id.profile_card_time_installed_duration);
        timeInstalledDuration.setText(duration);

        // Order 1 delays this card's reveal by 200 ms.
        slideInCardView(timeInstalledCard, 1);
    }

    /**
     * Fills the about card: the version label, click listeners that hand each link row to a helper
     * service or activity, and row labels that include the app name.
     */
    private void loadAboutUsCard() {
        View profileAboutUsCard = getLayoutInflater().inflate(R.layout.profile_card_about_us, null);

        //Version number
        try {
            TextView versionNumber = profileAboutUsCard.findViewById(R.id.profile_card_about_us_version_name);
            // Looks up this app's own package; flag 0 asks for no extra package details.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, versionName "1.2" and versionCode 12 give "v1.2 (12)".
            versionNumber.setText("v" + pInfo.versionName + " (" + pInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text keeps its layout default and the rest of the
            // card is still built.
            e.printStackTrace();
        }

        //Find us on facebook
        profileAboutUsCard.findViewById(R.id.profile_card_about_us_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyOpenUtil.openFacebookPage(ProfileActivity.this);
            }
        });

        //Find us on web
        profileAboutUsCard.findViewById(R.id.profile_card_about_us_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyOpenUtil.openWebpage(ProfileActivity.this);
            }
        });
        //Contact us via email
        profileAboutUsCard.findViewById(R.id.profile_card_about_us_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email, rate, share and subscribe rows delegate to the services created in
                // onCreate, so they must not be clicked before onCreate completes.
                contactService.sendFeedback();
            }
        });
        //Rate us
        profileAboutUsCard.findViewById(R.id.profile_card_about_us_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateMeService.rate();
            }
        });

        //Share
        profileAboutUsCard.findViewById(R.id.profile_card_about_us_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareService.shareApp();
            }
        });
        //profile_card_about_us_credits
        profileAboutUsCard.findViewById(R.id.profile_card_about_us_credits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credits opens a separate activity within the app.
                startActivity(new Intent(ProfileActivity.this, CreditActivity.class));
            }
        });
        //profile_card_about_us_subscribe_to_us
        profileAboutUsCard.findViewById(R.id.profile_card_about_us_subscribe_to_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactService.subscribe();
            }
        });

        //Credit emoji
        TextView creditsEmoji = profileAboutUsCard.findViewById(R.id.find_us_credits_emoji);
        // Both the credits and rate emoji views get the same code point.
        creditsEmoji.setText(new String(Character.toChars(11088)));

        //Rate
        TextView rateEmoji = profileAboutUsCard.findViewById(R.id.profile_card_about_us_rate_emoji);
        rateEmoji.setText(new String(Character.toChars(11088)));

        // Each label below is a string resource pattern with the app name inserted as argument 0.
        String appName = getString(R.string.app_name);
        //find_us_facebook
        TextView find_us_facebook = profileAboutUsCard.findViewById(R.id.find_us_facebook);
        find_us_facebook.setText(MessageFormat.format(getString(R.string.about_us_find_facebook), appName));
        //find_us_web
        TextView find_us_web = profileAboutUsCard.findViewById(R.id.find_us_web);
        find_us_web.setText(MessageFormat.format(getString(R.string.about_us_find_web), appName));
        //find_us_feedback
        TextView find_us_feedback = profileAboutUsCard.findViewById(R.id.find_us_feedback);
        find_us_feedback.setText(MessageFormat.format(getString(R.string.about_us_find_feedback), appName));
        //find_us_friends
        TextView find_us_friends = profileAboutUsCard.findViewById(R.id.find_us_friends);
        find_us_friends.setText(MessageFormat.format(getString(R.string.about_us_find_share), appName));
        //find_us_rate
        TextView find_us_rate = profileAboutUsCard.findViewById(R.id.find_us_rate);
        find_us_rate.setText(MessageFormat.format(getString(R.string.about_us_find_rate), appName));

        // Order 2 delays this card's reveal by 400 ms.
        slideInCardView(profileAboutUsCard, 2);
    }

    /**
     * Adds the card at once but hidden, then a background thread waits order times 200 ms and
     * posts the reveal and slide-in animation back to the UI thread. View changes have to be made
     * on the UI thread.
     */
    private void slideInCardView(final View cardView, final int order) {
        // GONE keeps the card out of layout and drawing until its turn. Adding it now makes the
        // container order follow the call order, not the timing of the threads.
        cardView.setVisibility(View.GONE);
        profile_main_container.addView(cardView);

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Orders 0, 1 and 2 give waits of 0, 200 and 400 ms.
                ThreadUtil.sleepFor(order * 200);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Animation slideInAnimation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.profile_card_slide_in);
                        // Any earlier animation is cleared so that the slide-in starts from its
                        // first frame.
                        cardView.clearAnimation();
                        cardView.setVisibility(View.VISIBLE);
                        cardView.startAnimation(slideInAnimation);
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    protected int getLayoutId() {
        // The base activity uses this layout; it must contain profile_main_container.
        return R.layout.profile;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // These hooks tell the base activity to hide the hamburger menu and which title to show.
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.profile_title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Adds the settings action item, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.settings_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The settings item opens SettingsActivity and returns true to mark the event
            // consumed; every other item falls through to the base class.
            case R.id.action_menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
