/*
 * Shows the user's own drills as cards. Every resume fetches all drills off the main thread behind
 * a progress bar, then rebuilds the card list on the UI thread from the result. A null result is
 * treated as lost connectivity, and its retry runs the same load again. Each card's four buttons
 * capture that card's drill: three pass its configuration to the trainer, the statistics screen or
 * the share services, and rename passes the drill itself to the edit screen.
 */
package com.calnenia.pokerrangesplus.ui.drills;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.drills.Drills;
import com.calnenia.pokerrangesplus.drills.FetchAllDrillsService;
import com.calnenia.pokerrangesplus.drills.ShareUserDrillsService;
import com.calnenia.pokerrangesplus.drills.user.UserDrill;
import com.calnenia.pokerrangesplus.settings.ShareService;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.ui.util.filters.SavedFilterCardRenderer;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;

/**
 * Lists the user's own drills as cards whose buttons train, show statistics, rename and share.
 * Reloads whenever it comes back to the front, so a rename shows at once.
 */
public class ListAllUserDrillsActivity extends AbstractPokerRangesPlusActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.list_all_user_drills;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.list_all_user_drills_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after creation also passes through here, so this call is the screen's
        // only load and every return from renaming refetches the list.
        loadAndRender();
    }

    private void loadAndRender() {
        // The first callback's return value is handed to the second, which runs in the foreground
        // and can touch views.
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Drills>() {
            @Override
            public Drills doWorkInBackground() {
                return new FetchAllDrillsService(ListAllUserDrillsActivity.this).fetchAllDrills();
            }
        }, new ProgressBarEnabledUiWork<Drills>() {
            @Override
            public void doWorkInForeground(Drills drills) {
                // A null result means the fetch failed. The retry listener calls loadAndRender
                // again, so each retry is a full new fetch with its own progress bar, and the
                // return keeps render from being reached with null.
                if (drills == null) {
                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            loadAndRender();
                        }
                    });
                    return;
                }
                render(drills);
            }
        });
    }

    private void render(Drills drills) {
        final ViewGroup container = findViewById(R.id.list_all_user_drills_container);
        // Clearing first makes a reload replace the old cards rather than append a second copy of
        // each.
        container.removeAllViews();
        // The empty-state view depends only on isUserDrillsPresent and not on the loop below, so
        // it is visible exactly when that flag is false.
        findViewById(R.id.list_all_user_drills_empty).setVisibility(drills.isUserDrillsPresent() ? View.GONE : View.VISIBLE);
        final SavedFilterCardRenderer renderer = new SavedFilterCardRenderer(this);
        // userDrill is final per iteration, so each anonymous listener below keeps a reference to
        // its own card's drill and not to the last one in the loop.
        for (final UserDrill userDrill : drills.getUserDrills()) {
            final View card = renderer.renderDrillCardModeView(userDrill);
            card.findViewById(R.id.drill_card_train_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameActivity.startWithDrills(ListAllUserDrillsActivity.this, userDrill.getDrillConfiguration());
                }
            });
            card.findViewById(R.id.drill_card_statistics_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListAllDrillsActivity.openStatisticsForDrill(ListAllUserDrillsActivity.this, userDrill.getDrillConfiguration());
                }
            });
            card.findViewById(R.id.drill_card_rename_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditUserDrillActivity.openUpdateDrillsScreen(ListAllUserDrillsActivity.this, userDrill);
                }
            });
            card.findViewById(R.id.drill_card_share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share query is built from the configuration's key, while the drill's
                    // display name goes to ShareService alongside the fixed SHARE_LINK constant.
                    final String query = new ShareUserDrillsService(ListAllUserDrillsActivity.this).createShareLinkQuery(userDrill.getDrillConfiguration().getKey());
                    new ShareService(ListAllUserDrillsActivity.this).shareUserDrill(ShareUserDrillsService.SHARE_LINK, userDrill.getDrillConfiguration().getName(), query);
                }
            });
            container.addView(card);
        }
    }
}
