/*
 * Opens Android share sheets for three things: recommending the app, sharing a replayed hand with
 * an optional screenshot, and sharing a link to a user-made drill. Each method builds an
 * ACTION_SEND intent whose subject and text come from the app name and the arguments, then opens a
 * chooser from the held Activity. Only shareHand attaches a file, which it exposes through a
 * FileProvider content URI.
 */
package com.calnenia.pokerrangesplus.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.calnenia.pokerrangesplus.R;

import java.io.File;

public class ShareService {

    private final Activity activity;
    private final String appName;

    public ShareService(Activity activity) {
        this.activity = activity;
        appName = activity.getString(R.string.app_name);
    }

    public void shareApp() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("plain/text");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " for your mobile device");
        String packageName = activity.getPackageName();
        // The Play Store link uses the running package name, so it points to whichever package is
        // installed.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi! \n\nCheckout " + appName + " App on the App Store. You might find it super handy for your next poker session. \n\nIf you have an Android device then download it here from the Google Play store: https://play.google.com/store/apps/details?id=" + packageName + "\n\nIf you have an iOS device then download it here from the Apple App store: https://itunes.apple.com/app/idYOUR_APP_STORE_ID \n\n\n");

        activity.startActivity(Intent.createChooser(sendIntent, "Choose your Email client"));
    }

    /**
     * With a null screenshot only text is sent. Otherwise the image goes as a stream attachment,
     * and the subject and text are still added for apps that read them.
     */
    public void shareHand(String replayName, String heroAbbrev, String url, File screenshot) {

        String subject = "Check out this '" + replayName + "' hand I played as " + heroAbbrev + " on " + appName;
        String msg = "Check out this '" + replayName + "' hand I played as " + heroAbbrev + " on " + appName + "\n\n" + url;

        Intent intent = new Intent(Intent.ACTION_SEND);

        if (screenshot == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            // The authority from resources must match the FileProvider the app declares, and the
            // file must lie under one of that provider's configured paths. Otherwise getUriForFile
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authority), screenshot);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        activity.startActivity(Intent.createChooser(intent, "Share hand via"));
    }

    public void shareUserDrill(String shareLink, String drillName, String shareLinkQuery) {

        // The subject and message are built straight from drillName and the link parts, with no
        // escaping.
        String subject = "Check out my '" + drillName + "' Drill in " + appName;
        // The link is shareLink, then "?", then shareLinkQuery, joined as given. For
        // example, "abc" and "x=1" give "abc?x=1".
        String msg = "Here is a really helpful drill in " + appName + ". I've made it available for you to download and train with." + "\n\nClick the link below to open the drill in " + appName + ": \n\n" + shareLink + "?" + shareLinkQuery;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        activity.startActivity(Intent.createChooser(intent, "Share hand via"));
    }

}
