/*
 * Opens the app's store listing so the user can rate it, and records in RatingsRegistry that this
 * was done.
 */
package com.calnenia.pokerrangesplus.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

public class RateMeService {

    private final Activity activity;
    private final RatingsRegistry ratingsRegistry;

    public RateMeService(Activity activity) {
        this.activity = activity;
        this.ratingsRegistry = new RatingsRegistry(activity);
    }

    public void rate() {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        String packageName = activity.getPackageName();
        PokerRangesPlusLogger.i("Attempting to rate application with packageName [" +
                packageName + "]");

        String uriString = "market://details?id=" + packageName;

        intent.setData(Uri.parse(uriString));

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PokerRangesPlusLogger.w("No app can open [" + uriString + "]", e);
        }

        // This runs even when no activity could open the URI, so a failed attempt still makes
        // isTimeToRate return false from then on.
        ratingsRegistry.markRated();
    }

}
