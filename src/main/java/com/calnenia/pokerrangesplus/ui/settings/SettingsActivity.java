/*
 * Runs a settings screen whose buttons delete downloaded spots, delete offline games or clear
 * caches. Each deletion runs in a background callback behind a progress bar, and a UI callback
 * then confirms it with a snackbar. Two rows open BackdoorActivity with a screen name extra. A
 * switch stores the daily notification preference and schedules or cancels the notification. A
 * hidden tap sequence opens EasterEggActivity, and a label shows the app version. onCreate creates
 * all services before attaching listeners, because the listeners call them.
 */
package com.calnenia.pokerrangesplus.ui.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerrangesplus.drills.downloader.DrillGameCacheItemService;
import com.calnenia.pokerrangesplus.notifications.FireDailyUseNotificationReceiver;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNodeService;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.ui.backdoor.BackdoorActivity;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.SettingsRegistry;
import com.google.android.material.snackbar.Snackbar;

public class SettingsActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Service fields are assigned once in onCreate and are used only by the listeners set up
     * there.
     */
    private SettingsRegistry settingsRegistry;
    private CacheGtoGameService cacheGtoGameService;
    private WebServiceCacheService webServiceCacheService;
    private DownloadedOptimisedNodeService downloadedOptimisedNodeService;
    private PokerRangeServerBroker pokerRangeServerBroker;
    private DrillGameCacheItemService drillGameCacheItemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsRegistry = new SettingsRegistry(this);
        cacheGtoGameService = new CacheGtoGameService(this);
        webServiceCacheService = new WebServiceCacheService(this);
        downloadedOptimisedNodeService = new DownloadedOptimisedNodeService(this);
        pokerRangeServerBroker = new PokerRangeServerBroker(this);
        drillGameCacheItemService = new DrillGameCacheItemService(this);

        // The clicked view is final so the UI callback can use it as the snackbar's anchor.
        final View settingsDeleteDownloadedSpotsButton = findViewById(R.id.settings_delete_downloaded_spots);
        settingsDeleteDownloadedSpotsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The deletion goes in the first callback, which returns a Void result; the second
                // callback only shows the confirmation.
                doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Void>() {
                            @Override
                            public Void doWorkInBackground() {
                                // Local downloaded nodes and the broker's downloaded spots are
                                // both deleted in one task, so one snackbar reports both.
                                downloadedOptimisedNodeService.deleteAll();
                                pokerRangeServerBroker.deleteAllDownloadedSpots();
                                return null;
                            }
                        }, new ProgressBarEnabledUiWork<Void>() {
                            @Override
                            public void doWorkInForeground(Void payload) {
                                Snackbar.make(v, "Downloaded spots deleted successfully", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        });

        final View settingsDeleteDownloadedOfflineGamesButton = findViewById(R.id.settings_delete_downloaded_offline_games);
        settingsDeleteDownloadedOfflineGamesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Void>() {
                            @Override
                            public Void doWorkInBackground() {
                                drillGameCacheItemService.deleteAllDownloadedGames();
                                return null;
                            }
                        }, new ProgressBarEnabledUiWork<Void>() {
                            @Override
                            public void doWorkInForeground(Void payload) {
                                Snackbar.make(v, "Downloaded offline games deleted successfully", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        });

        final View clearWebsiteCacheButton = findViewById(R.id.settings_clear_webcache);
        clearWebsiteCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Void>() {
                            @Override
                            public Void doWorkInBackground() {
                                // Both caches are cleared in the same task before the single
                                // confirmation is shown.
                                cacheGtoGameService.clearAll();
                                webServiceCacheService.clearAll();

                                return null;
                            }
                        }, new ProgressBarEnabledUiWork<Void>() {
                            @Override
                            public void doWorkInForeground(Void payload) {

                                Snackbar.make(v, "Cache cleared successfully", Snackbar.LENGTH_SHORT).show();

                            }
                        }
                );
            }
        });

        // The viewById variable is reused for the discount code row below.
        View viewById = findViewById(R.id.settings_registration);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, BackdoorActivity.class);
                // The extra key is a plain string literal, so the receiving activity must read the
                // exact same literal to get the screen name.
                intent.putExtra("BackdoorActivity.BUNDLE_KEY_SCREEN_NAME", getString(R.string.settings_registration_screen_name));
                startActivity(intent);
            }
        });


        viewById = findViewById(R.id.settings_discount_code);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, BackdoorActivity.class);
                // Same target activity as registration; only the screen name string passed in the
                // extra differs.
                intent.putExtra("BackdoorActivity.BUNDLE_KEY_SCREEN_NAME", getString(R.string.settings_discount_code_screen_name));
                startActivity(intent);
            }
        });


        setupNotifications();

        setupEasterEggTapping();

        configureVersionNumber();
    }




    /**
     * Binds the daily usage switch to the stored setting and keeps the scheduled notification in
     * step with it.
     */
    private void setupNotifications() {
        final Switch switchDailyNotifications = findViewById(R.id.settings_switch_daily_usage_notifications);

        // The initial state is set before the listener is attached, so it does not trigger
        // onCheckedChanged or reschedule anything.
        switchDailyNotifications.setChecked(settingsRegistry.isDailyUseNotificationEnabled());

        switchDailyNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is saved first, then the notification is scheduled or cancelled to
                // match the new value.
                settingsRegistry.setDailyUseNotificationEnabled(isChecked);
                if (isChecked) {
                    FireDailyUseNotificationReceiver.scheduleNotification(SettingsActivity.this);
                } else {
                    FireDailyUseNotificationReceiver.cancelNotification(SettingsActivity.this);
                }
            }
        });
    }

    /**
     * The counters live on this activity instance and are never reset, so taps add up for as long
     * as the screen stays open.
     */
    private int easterEggTappedCounter = 0;
    private int easterEggLongTappedCounter = 0;
    private void setupEasterEggTapping() {
        final View view = findViewById(R.id.easter_egg);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easterEggTappedCounter++;
                PokerRangesPlusLogger.d("Easter egg easterEggTappedCounter at [" + easterEggTappedCounter + "]");
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                easterEggLongTappedCounter++;
                PokerRangesPlusLogger.d("Easter egg easterEggLongTappedCounter count at [" + easterEggLongTappedCounter + "]");

                // Needs at least 10 taps and at least 3 long presses. The long press counter is
                // raised before the check, so after 10 taps the third long press opens the screen.
                // After 3 long presses and then 10 taps, a fourth long press is needed. Returning
                // false leaves the long press unconsumed.
                if (easterEggTappedCounter >= 10 && easterEggLongTappedCounter >= 3) {
                    startActivity(new Intent(SettingsActivity.this, EasterEggActivity.class));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the version as "name (code)" without the "v" prefix used on the profile screen; for
     * example "1.2 (12)".
     */
    private void configureVersionNumber() {
        try {
            TextView itemTextView = findViewById(R.id.settings_versionnumber);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            itemTextView.setText(pInfo.versionName + " (" + pInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the label keeps its layout default.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout used by the base activity; it must contain every view id looked up in onCreate.
        return R.layout.settings;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        // Hooks telling the base activity to hide the hamburger menu and which title to show.
        return false;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.settings_title;
    }
}
