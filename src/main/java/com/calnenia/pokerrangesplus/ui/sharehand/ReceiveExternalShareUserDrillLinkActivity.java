/*
 * Handles an incoming drill share link by reading the drill key "k" and "ownerAccountId" from the
 * URI, then asking the service on a background thread to copy that drill. On success a finished
 * panel appears, and its close button opens the drill groups screen stacked above the trainer
 * parent and home screens. A blank parameter or a null copy result shows a dialog that finishes
 * this activity. The loading overlay is visible from creation, before the parameters are checked.
 */
package com.calnenia.pokerrangesplus.ui.sharehand;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.drills.ShareUserDrillsService;
import com.calnenia.pokerrangesplus.sharehand.ShareHandRequest;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.drills.DrillGroupsActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.ui.trainer.TrainerParentActivity;
import com.calnenia.pokerrangesplus.ui.util.GenericFailureMessageDialog;
import com.calnenia.pokerrangesplus.ui.util.NavigationBarHelper;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import org.apache.commons.lang3.StringUtils;

public class ReceiveExternalShareUserDrillLinkActivity extends AppCompatActivity {

    private ShareUserDrillsService shareUserDrillsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_external_share_user_drill_link);
        NavigationBarHelper.styleWithBackgroundPrimary(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        // Setting both visibilities here fixes the starting state regardless of the layout's
        // defaults. On the blank-parameter paths the overlay stays visible under the failure
        // dialog until the activity finishes.
        findViewById(R.id.full_screen_loading_container).setVisibility(View.VISIBLE);
        findViewById(R.id.finished_container).setVisibility(View.GONE);

        shareUserDrillsService = new ShareUserDrillsService(this);

        // The close button is wired before the link is parsed. Pressing it replaces this screen
        // with the drill groups stack.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDrillScreen();
            }
        });

        Uri data = this.getIntent().getData();
        PokerRangesPlusLogger.i("Received external share user drill link info with uri: " + data);
        final String drillKey = data.getQueryParameter("k");
        final String ownerAccountId = data.getQueryParameter("ownerAccountId");

        // Both parameters must be non-blank. Missing either one leads to the same dialog, and the
        // copy service is never called.
        if (StringUtils.isBlank(drillKey)) {
            this.errorAndFail();
        } else if (StringUtils.isBlank(ownerAccountId)) {
            this.errorAndFail();
        } else {
            showLoading();

            // Fetch the shared user drill
            new Thread() {
                @Override
                public void run() {
                    // Only a null return counts as failure, and the returned value is otherwise
                    // unused. On failure hideLoading is not called, so the overlay remains under
                    // the dialog.
                    if (shareUserDrillsService.copyDrill(drillKey, ownerAccountId) == null) {
                        ReceiveExternalShareUserDrillLinkActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorAndFail();
                            }
                        });
                    } else {
                        ReceiveExternalShareUserDrillLinkActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                findViewById(R.id.finished_container).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * The intents are pushed in the order home, trainer parent, drill groups, so back from drill
     * groups walks down through the trainer parent to home. The finish call that follows removes
     * this screen.
     */
    private void startDrillScreen() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        Intent trainerParentIntent = new Intent(this, TrainerParentActivity.class);
        Intent drillGroupsIntent = new Intent(this, DrillGroupsActivity.class);

        TaskStackBuilder taskBuilder = TaskStackBuilder.create(this);
        taskBuilder.addNextIntent(homeIntent);
        taskBuilder.addNextIntent(trainerParentIntent);
        taskBuilder.addNextIntent(drillGroupsIntent);
        taskBuilder.startActivities();
        finish();
    }

    /**
     * The empty click listener makes the overlay swallow taps so controls behind it can't be used
     * while the copy runs. The call does nothing if the view is absent.
     */
    public void showLoading() {
        View loadingView = findViewById(R.id.full_screen_loading_container);
        if (loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Do nothing... just don't let users click elsewhere while loading
                }
            });
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the tap-blocking listener and takes the overlay out of layout.
     */
    public void hideLoading() {
        View loadingView = findViewById(R.id.full_screen_loading_container);
        if (loadingView != null) {
            loadingView.setOnClickListener(null);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing this dialog finishes only this activity.
     */
    private void errorAndFail() {
        new GenericFailureMessageDialog(this, "FAILED TO FETCH DRILL", "Could not load drill. Please try again.", new PokerRangesPlusGeneralListener() {
            @Override
            public void onEvent() {
                finish();
            }
        }).show();
    }

    /**
     * Rebuilds the task from this activity's own launch intent, preceded by the parent activities
     * declared for its target, then finishes this instance.
     */
    private PokerRangesPlusGeneralListener closeListener() {
        return new PokerRangesPlusGeneralListener() {
            @Override
            public void onEvent() {
                TaskStackBuilder.create(ReceiveExternalShareUserDrillLinkActivity.this).addNextIntentWithParentStack(getIntent()).startActivities();
                ReceiveExternalShareUserDrillLinkActivity.this.finish();
            }
        };
    }

    /**
     * Home is pushed beneath the trainer, which receives the hand's original JSON; finish then
     * removes this screen.
     */
    private void startTraining(ShareHandRequest response) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        Intent trainerIntent = GameActivity.getIntentForStartingSharedHand(this, response.getOriginalJson());

        TaskStackBuilder taskBuilder = TaskStackBuilder.create(this);
        taskBuilder.addNextIntent(homeIntent);
        taskBuilder.addNextIntent(trainerIntent);
        taskBuilder.startActivities();
        finish();
    }

}
