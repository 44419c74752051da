/*
 * Builds pre-addressed support email drafts and hands them to an email app the user picks. Each
 * public send method fills an ACTION_SEND intent with the same recipient and CC lists, a subject
 * naming the app, and a body that ends with the diagnostic block from createMetadataInfo. It then
 * launches a chooser from the held Activity. The constructor reads the app name once and creates
 * the license and account helpers that createMetadataInfo queries each time a draft is built.
 */
package com.calnenia.pokerrangesplus.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.PirateUtil;

import java.text.MessageFormat;
import java.util.Date;

public class ContactService {

    /**
     * Serves both as the Context for resource, package and helper lookups and as the launcher of
     * the chooser, so it must be a live Activity.
     */
    private final Activity activity;
    private final LicenseRegistry licenseRegistry;
    private final String appName;
    private final UsersAccountService usersAccountService;

    public ContactService(Activity activity) {
        this.activity = activity;
        licenseRegistry = new LicenseRegistry(this.activity);
        appName = activity.getString(R.string.app_name);
        this.usersAccountService = new UsersAccountService(activity);
    }

    /**
     * The run of blank lines in the body leaves space for the user to type above the metadata
     * block.
     */
    public void sendFeedback() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("plain/text");

        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
        sendIntent.putExtra(Intent.EXTRA_CC, new String[]{"team@contact.example"});

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " Feedback (Android)");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nHere is my feedback regarding " + appName + ": \n\n\n\n\n\n\n" + createMetadataInfo() + "\n");

        // createChooser asks the user to pick an app on every call instead of reusing a remembered
        // default.
        activity.startActivity(Intent.createChooser(sendIntent, "Choose your Email client"));

    }

    public void subscribe() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("plain/text");

        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
        sendIntent.putExtra(Intent.EXTRA_CC, new String[]{"team@contact.example"});

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " Subscribe (Android)");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nPlease subscribe me to your list.\n\n\n\n\n\n\n" + createMetadataInfo() + "\n");

        activity.startActivity(Intent.createChooser(sendIntent, "Choose your Email client"));

    }

    /**
     * Follows the same layout as sendFeedback, but the body is a complete request sentence, so
     * only two line breaks separate it from the metadata.
     */
    public void requestAGroupCode() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("plain/text");

        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
        sendIntent.putExtra(Intent.EXTRA_CC, new String[]{"team@contact.example"});

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " - Request for a Coach Group Code (Android)");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nI would like to request a Coach Group Code for " + appName + ". Thanks!\n\n" + createMetadataInfo() + "\n");

        activity.startActivity(Intent.createChooser(sendIntent, "Choose your Email client"));
    }

    public void requestAffiliateCode() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("plain/text");

        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
        sendIntent.putExtra(Intent.EXTRA_CC, new String[]{"team@contact.example"});

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " - Request an Affiliate Code (Android)");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi!\n\nI would like to request an Affiliate Code for " + appName + ". Thanks!\n\n" + createMetadataInfo() + "\n");

        activity.startActivity(Intent.createChooser(sendIntent, "Choose your Email client"));
    }

    /**
     * Returns a block of "label: value" lines under a dashed rule. Every value is read fresh on
     * each call, so two drafts built at different times can show different day counts.
     */
    public String createMetadataInfo() {

        // These fallbacks stay in place if the package lookup throws, so the block still prints
        // "version: not available (-1)".
        String versionName = "not available";
        int versionCode = -1;

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The installation time is later rendered through Date.toString, which formats it in the
        // device's default time zone.
        long installationTime = licenseRegistry.getInstallationTime();
        long daysInstalled = licenseRegistry.getDaysInstalled();

        return "---------------------------------------------" +
                "\nuserid: " + usersAccountService.getUserAccountId() +
                "\nversion: " + versionName + " (" + versionCode + ")" +
                "\nserver: " + PokerRangeServerBroker.SERVER_VERSION +
                "\nbundle version " + Build.VERSION.RELEASE +
                "\nmodel: " + Build.MODEL + "(" + Build.DEVICE + ")" +
                "\nsource: " + PirateUtil.getInstallationSource(activity) +
                "\ndays: " + daysInstalled +
                "\nup: " + false +
                "\no: [" + new Date(installationTime) + "]";
    }

    /**
     * Unlike the other send methods, the subject and the first body line come from string
     * resources. MessageFormat fills placeholder index 0 in each with the app name, so the
     * resources control the wording.
     */
    public void sendUpgradeQuestion() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("plain/text");

        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@contact.example"});
        sendIntent.putExtra(Intent.EXTRA_CC, new String[]{"team@contact.example"});

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format(activity.getString(R.string.dialog_ask_a_question_email_subject), activity.getString(R.string.app_name)));

        sendIntent.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(activity.getString(R.string.dialog_ask_a_question_email_line_1), activity.getString(R.string.app_name)) + "\n\n\n\n\n\n\n" + createMetadataInfo() + "\n");

        activity.startActivity(Intent.createChooser(sendIntent, "Choose your Email client"));

    }

}
