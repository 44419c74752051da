/*
 * Builds an ACTION_SEND email intent from a BugReport, the app name and the device metadata, then
 * lets the user pick an email app to send it.
 */
package com.calnenia.pokerrangesplus.bugreport;

import android.app.Activity;
import android.content.Intent;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.settings.ContactService;

/**
 * Opens a prefilled support email about a problem the user found, in an app chooser.
 */
public class BugReporter {

    private final Activity activity;

    public BugReporter(Activity activity) {
        this.activity = activity;
    }

    public void initiateBugReport(BugReport bugReport) {
        String appName = activity.getString(R.string.app_name);
        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " Bug Report (Android): " + bugReport.getSubject());
        // The empty lines after the greeting leave room for the user's own description. The
        // metadata from ContactService and the report's details follow below.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nI found a problem here: \n\n\n\n\n"
                + new ContactService(activity).createMetadataInfo() + "\n" + bugReport.getDetails() + "\n");
        activity.startActivity(Intent.createChooser(sendIntent, "Choose your Email client"));
    }
}
