/*
 * Builds the banner view on demand: it checks the license first, then inflates the layout and
 * fills its label from the tracking registry. Callers must handle a null return.
 */
package com.calnenia.pokerrangesplus.ui.billing;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.LookupTrackingRegistry;

/**
 * The banner telling a free user how many of today's free uses are left; a tap opens the upgrade
 * screen. Upgraded users get no banner (null).
 */
public class RemainingTodayBannerViewGenerator {

    private final Activity activity;
    private final LookupTrackingRegistry trackingRegistry;

    public RemainingTodayBannerViewGenerator(Activity activity, LookupTrackingRegistry trackingRegistry) {
        this.activity = activity;
        this.trackingRegistry = trackingRegistry;
    }

    public View createView() {
        if (new LicenseRegistry(activity).isUpgraded()) {
            return null;
        }
        // Inflated with no parent, so layout attributes on the root are dropped; the caller adds
        // the view to its container.
        View view = activity.getLayoutInflater().inflate(R.layout.remaining_today_banner, null);
        TextView label = view.findViewById(R.id.remaining_today_banner_label);
        // The remaining count goes in as the first format argument and the tracking label as the
        // second. Both are read when the view is created, so the banner does not change while it
        // is shown.
        label.setText(activity.getString(R.string.remaining_today_banner, trackingRegistry.getRemainingToday(), trackingRegistry.getTrackingLabel()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradePropositionActivity.startUpgradePropositionActivity(activity);
            }
        });
        return view;
    }
}
