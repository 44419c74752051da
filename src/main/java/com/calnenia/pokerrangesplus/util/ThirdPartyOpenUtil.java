/*
 * Builds a view intent for a URL taken from string resources and starts it from the given
 * activity, so the system picks the app that opens the page.
 */
package com.calnenia.pokerrangesplus.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calnenia.pokerrangesplus.R;

/**
 * Opens the app's pages outside the app: the web page and the Facebook page.
 */
public class ThirdPartyOpenUtil {

    public static void openFacebookPage(Activity activity) {
        open(activity, activity.getString(R.string.facebook_page_url));
    }

    public static void openWebpage(Activity activity) {
        open(activity, activity.getString(R.string.web_page_url));
    }

    private static void open(Activity activity, String url) {
        try {
            // ACTION_VIEW lets whatever app handles the URL open it, usually a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to handle it, the failure is logged and the user stays on the current
            // screen.
            PokerRangesPlusLogger.w("No app can open [" + url + "]", e);
        }
    }
}
