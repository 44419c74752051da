/*
 * Handles an incoming share link URI by reading its "i" query parameter as a share id and fetching
 * that hand on a background thread. While the fetch runs, a full-screen loading overlay absorbs
 * taps. The result is handled back on the UI thread: a hand opens the trainer on top of the home
 * screen, and a blank id or null result shows a dialog that just finishes this activity. An
 * incompatible-version exception shows its own message, and dismissing it rebuilds the task at the
 * home screen.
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
import com.calnenia.pokerrangesplus.broker.IncompatibleVersionException;
import com.calnenia.pokerrangesplus.sharehand.ShareHandRequest;
import com.calnenia.pokerrangesplus.sharehand.ShareHandService;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.ui.util.GenericFailureMessageDialog;
import com.calnenia.pokerrangesplus.ui.util.NavigationBarHelper;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import org.apache.commons.lang3.StringUtils;

public class ReceiveExternalShareHandLinkActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the fetch thread starts, and used only from that thread.
     */
    private ShareHandService shareHandService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_external_share_hand_link);
        NavigationBarHelper.styleWithBackgroundPrimary(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        shareHandService = new ShareHandService(this);

        Uri data = this.getIntent().getData();
        PokerRangesPlusLogger.i("Received external share hand link info with uri: " + data);
        final String shareId = data.getQueryParameter("i");

        // A blank or missing id never starts the fetch thread.
        if (StringUtils.isBlank(shareId)) {
            this.errorAndFail();
        } else {
            showLoading();

            // Fetch the shared hand
            new Thread() {
                @Override
                public void run() {
                    // A null result from the service leads to the generic failure dialog below;
                    // the incompatible-version branch shows its own dialog and stops there.
                    ShareHandRequest sharedHand;
                    try {
                        sharedHand = shareHandService.fetchSharedHand(shareId);
                    } catch (IncompatibleVersionException e) {
                        ReceiveExternalShareHandLinkActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                new GenericFailureMessageDialog(ReceiveExternalShareHandLinkActivity.this, "FAILED TO FETCH HAND", getString(R.string.error_message_incompatible_version), closeListener()).show();
                            }
                        });
                        // Returning here is required: sharedHand is unassigned on this path, and
                        // the result handling below must not also run after the
                        // incompatible-version dialog.
                        return;
                    }

                    ReceiveExternalShareHandLinkActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (sharedHand == null) {
                                errorAndFail();
                            } else {
                                startTraining(sharedHand);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * The no-op click listener makes the overlay consume taps, so views behind it can't be clicked
     * while loading. Nothing happens if the layout has no overlay view.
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
     * Reverses showLoading. Setting the view to GONE takes it out of layout so it stops covering
     * the screen.
     */
    public void hideLoading() {
        View loadingView = findViewById(R.id.full_screen_loading_container);
        if (loadingView != null) {
            loadingView.setOnClickListener(null);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing this dialog finishes only this activity, leaving whatever was below it in the
     * task unchanged.
     */
    private void errorAndFail() {
        new GenericFailureMessageDialog(this, "FAILED TO FETCH HAND", "Could not load shared hand. Please try again.", new PokerRangesPlusGeneralListener() {
            @Override
            public void onEvent() {
                finish();
            }
        }).show();
    }

    /**
     * Rebuilds the task with HomeActivity, then finishes this instance.
     */
    private PokerRangesPlusGeneralListener closeListener() {
        return new PokerRangesPlusGeneralListener() {
            @Override
            public void onEvent() {
                TaskStackBuilder.create(ReceiveExternalShareHandLinkActivity.this).addNextIntentWithParentStack(new Intent(ReceiveExternalShareHandLinkActivity.this, HomeActivity.class)).startActivities();
                ReceiveExternalShareHandLinkActivity.this.finish();
            }
        };
    }

    /**
     * Home is pushed first and the trainer second, so back from the trainer returns home. The
     * trainer gets the hand's original JSON rather than the parsed request, and finish removes
     * this screen from the stack.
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
