/*
 * Shows a modal prompt that asks the user to rate the app. The rate button hands off to the rating
 * service and then closes the dialog; the not-now button only closes it.
 */
package com.calnenia.pokerrangesplus.ui.rating;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.settings.RateMeService;
import com.calnenia.pokerrangesplus.settings.RatingsRegistry;

public class SuggestRateApplicationDialog extends Dialog {

    private final Activity activity;
    private RatingsRegistry ratingsRegistry;
    private final RateMeService rateMeService;

    public SuggestRateApplicationDialog(Activity activity) {
        super(activity);

        // With cancelling turned off, neither the back button nor a touch outside closes the
        // dialog, so only the two buttons can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.activity = activity;

        // The feature must be requested before setContentView, because Android rejects feature
        // requests once the content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_suggest_rate_application);

        ratingsRegistry = new RatingsRegistry(activity);
        rateMeService = new RateMeService(activity);

        // The buttons are wired after setContentView, since findViewById searches the dialog's
        // content and would return null before it is set.
        initializeRateButton();
        initializeNotNowButton();
    }

    private void initializeNotNowButton() {
        View notNowButton = findViewById(R.id.dialog_suggest_rate_button_not_now);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initializeRateButton() {
        View rateButton = findViewById(R.id.dialog_suggest_rate_button_ok);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rate runs before dismiss, while the activity the service was built with is still
                // showing the dialog.
                rateMeService.rate();
                dismiss();
            }
        });
    }
}
