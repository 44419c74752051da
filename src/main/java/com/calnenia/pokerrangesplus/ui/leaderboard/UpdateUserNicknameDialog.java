/*
 * Lets the player change their leaderboard nickname. It opens prefilled with the current name.
 * Pressing update with a non-blank value disables the button, shows a progress view, and sends the
 * new name through the profile service on a new thread. Then, on the UI thread, it calls the
 * listener and dismisses itself.
 */
package com.calnenia.pokerrangesplus.ui.leaderboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.trainer.leaderboard.LeaderboardProfileService;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.lang3.StringUtils;

public class UpdateUserNicknameDialog extends Dialog {
    private final String name;
    private final LeaderboardProfileService leaderboardService;
    private final PokerRangesPlusGeneralListener listener;
    private final Activity activity;

    private final TextInputLayout name_field_layout;
    private final TextInputEditText name_field_value;
    private final View update_nickname_in_progress;

    /**
     * The content must be set before the findViewById calls below, since they look up views in
     * this dialog's layout; back or a touch outside cancels without updating.
     */
    public UpdateUserNicknameDialog(final Activity activity, final String name, final PokerRangesPlusGeneralListener listener) {
        super(activity);

        this.name = name;
        this.listener = listener;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.activity = activity;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_update_leaderboard_name);

        leaderboardService = new LeaderboardProfileService(activity);

        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        name_field_value.setText(name);

        update_nickname_in_progress = findViewById(R.id.update_nickname_in_progress);

        initializeFields();
    }

    private void initializeFields() {
        AppCompatButton update_nickname = findViewById(R.id.update_nickname);
        update_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickname = name_field_value.getText().toString();

                // Empty or whitespace-only input shows an error and keeps the dialog open; a
                // non-blank value is sent as typed, without trimming, and any earlier error is
                // cleared.
                if (StringUtils.isBlank(nickname)) {
                    name_field_layout.setError("Please enter a nickname.");
                } else {
                    name_field_layout.setError(null);

                    // disable our controls
                    update_nickname.setEnabled(false);
                    // The button stays disabled until the dialog is dismissed, so repeated taps
                    // cannot start a second update.
                    update_nickname_in_progress.setVisibility(View.VISIBLE);

                    // if all is OK, run a background thread
                    new Thread() {
                        @Override
                        public void run() {
                            leaderboardService.updateNickname(nickname);

                            // The listener runs before dismiss, on the UI thread; in the
                            // leaderboard screen it triggers a full reload.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onEvent();
                                    dismiss();
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }
}
