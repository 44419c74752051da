/*
 * Runs the app's start-up work from onCreate and builds the home screen. onCreate first renders
 * the ordered menu cards and wires the three entry buttons. It then starts remote config,
 * schedules the daily notification, initializes billing, and runs installation-time and account
 * registration as one background job, before the rating dialog may be shown. The billing service
 * is kept in a field because onDestroy must release it; every other helper is created where it is
 * used.
 */
package com.calnenia.pokerrangesplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.BillingInitializationFinishedListener;
import com.calnenia.pokerrangesplus.billing.PokerRangesPlusBillingService;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.notifications.FireDailyUseNotificationReceiver;
import com.calnenia.pokerrangesplus.settings.RatingsRegistry;
import com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivity;
import com.calnenia.pokerrangesplus.ui.menu.CrossPromoteMenuCardRenderer;
import com.calnenia.pokerrangesplus.ui.menu.MainMenuLivePlayCard1Renderer;
import com.calnenia.pokerrangesplus.ui.menu.MenuCardRenderer;
import com.calnenia.pokerrangesplus.ui.ranges.FilterTournamentWsopTypeActivity;
import com.calnenia.pokerrangesplus.ui.rating.SuggestRateApplicationDialog;
import com.calnenia.pokerrangesplus.ui.settings.ProfileActivity;
import com.calnenia.pokerrangesplus.ui.trainer.TrainerParentActivity;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.FirebaseRemoteConfigInitializer;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The main screen: runs the start-up work and shows the menu cards and the entries to the app's
 * top-level screens.
 */
public class HomeActivity extends AbstractPokerRangesPlusActivity {

    private PokerRangesPlusBillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        renderMenuCards();
        addEntry(R.id.home_entry_leaderboard, LeaderboardMainActivity.class);
        addEntry(R.id.home_entry_trainer, TrainerParentActivity.class);
        addEntry(R.id.home_entry_profile, ProfileActivity.class);

        FirebaseRemoteConfigInitializer.initialize(this);
        FireDailyUseNotificationReceiver.scheduleNotification(this);

        // Marks the purchases Play lists and revokes those it no longer lists.
        billingService = new PokerRangesPlusBillingService(this);
        // The listener only logs completion; no screen state depends on it.
        billingService.initialize(new BillingInitializationFinishedListener() {
            @Override
            public void onComplete() {
                PokerRangesPlusLogger.i("Purchase state updated on start-up");
            }
        });

        // Installation-time registration runs before account creation, both in the same background
        // job, because both may wait on the network or the database.
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<String>() {
            @Override
            public String doWorkInBackground() {
                registerInstallationTimeIfRequired();
                return new UsersAccountService(HomeActivity.this).createNewUserAccountIfRequired();
            }
        }, new ProgressBarEnabledUiWork<String>() {
            @Override
            public void doWorkInForeground(String accountId) {
            }
        }, false);

        RatingsRegistry ratingsRegistry = new RatingsRegistry(this);
        if (ratingsRegistry.isTimeToRate()) {
            // Asked now, so "not now" asks again only after the reminder interval.
            ratingsRegistry.registerAskedToRate();
            new SuggestRateApplicationDialog(this).show();
        }
    }

    /**
     * On the first start, records the installation time the server holds for this install's
     * instance id token, or now when it holds none.
     */
    private void registerInstallationTimeIfRequired() {
        LicenseRegistry licenseRegistry = new LicenseRegistry(this);
        // Runs at most once per install: once a time is recorded, later starts return here without
        // any network call.
        if (licenseRegistry.isInstallationTimeRecorded()) {
            return;
        }
        Long previousInstallationTime = null;
        try {
            // Tasks.await blocks until the token task finishes and must not be called on the main
            // thread, which is why this runs inside the background work.
            String token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            previousInstallationTime = new PokerRangeServerBroker(this).checkPreviousTimeOfInstallationFor(token);
        } catch (ExecutionException | InterruptedException e) {
            PokerRangesPlusLogger.w("Failed to get the Firebase Instance ID token", e);
        }
        // A time held by the server wins over now, so the recorded time can be earlier than this
        // install.
        licenseRegistry.setInstallationTime(previousInstallationTime != null ? previousInstallationTime : System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service created in onCreate, which sets it unconditionally.
        billingService.cleanup();
    }

    private void renderMenuCards() {
        // The cards are sorted by their order value, so their position follows the integer
        // resources rather than the order in which they are added here.
        List<MenuCardRenderer> renderers = new ArrayList<>();
        renderers.add(new MainMenuLivePlayCard1Renderer(this, FilterTournamentWsopTypeActivity.class, R.integer.menu_order_liveplay_card_1));
        renderers.add(new CrossPromoteMenuCardRenderer(this, R.integer.menu_order_cross_promote));
        Collections.sort(renderers, new Comparator<MenuCardRenderer>() {
            @Override
            public int compare(MenuCardRenderer first, MenuCardRenderer second) {
                // Integer.compare cannot overflow the way a subtraction could, and
                // Collections.sort is stable, so cards with equal orders keep their insertion
                // order.
                return Integer.compare(first.getOrder(), second.getOrder());
            }
        });

        ViewGroup container = findViewById(R.id.home_menu_cards);
        LayoutInflater inflater = getLayoutInflater();
        for (MenuCardRenderer renderer : renderers) {
            // Inflated with the container as parent but not attached, so the layout params come
            // from the container; the card is added only after render has filled it.
            View card = inflater.inflate(renderer.getLayoutResourceId(), container, false);
            renderer.render(card);
            container.addView(card);
        }
    }

    /**
     * Each entry opens its screen with an explicit intent that carries no extras.
     */
    private void addEntry(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.app_name;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
