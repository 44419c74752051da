/*
 * Sends every range-opening request to one of two viewer activities based on the constant
 * DISPLAY_TYPE. With the value set here, WIZARD, every call takes the PokerWizardRangeActivity
 * branch.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.app.Activity;

import com.calnenia.pokerrangesplus.util.SpotsRangeViewerDisplayType;

/**
 * Opens a spot in the app's range viewer.
 */
public class PokerRangeBooter {

    static final SpotsRangeViewerDisplayType DISPLAY_TYPE = SpotsRangeViewerDisplayType.WIZARD;

    public static void openRange(Activity activity, String key, String title) {
        // Only SIMPLIFIED selects the simple viewer, and any other value falls through to the
        // wizard viewer.
        if (DISPLAY_TYPE == SpotsRangeViewerDisplayType.SIMPLIFIED) {
            PokerRangeActivity.openRange(activity, key, title);
        } else {
            PokerWizardRangeActivity.openRange(activity, key, title);
        }
    }
}
