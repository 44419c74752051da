package com.calnenia.pokerrangesplus.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to one of two companion apps. If the helper reports the app as installed, its
 * bootstrap activity is started directly; otherwise the app's store page is opened. Both open
 * methods follow the same pattern and differ only in package and component names. The install
 * checks are handed to OtherAppInfoUtil, which is built on the same activity.
 */
public class CrossPromotionService {

    private final Activity activity;
    private final OtherAppInfoUtil otherAppInfoUtil;

    public CrossPromotionService(Activity activity) {
        this.activity = activity;
        otherAppInfoUtil = new OtherAppInfoUtil(activity);
    }

    public void openSolverPlus() {
        if (isSolverPlusInstalled()) {
            PokerRangesPlusLogger.i("Opening Solver+ App.");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // unflattenFromString takes a "package/class" string, giving an explicit intent aimed
            // at that one activity.
            intent.setComponent(ComponentName.unflattenFromString("com.calnenia.poker.training.solverplus/com.calnenia.poker.training.solverplus.BootstrapActivity"));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } else {
            PokerRangesPlusLogger.i("Opening Play store to the Solver+ page to allow user to download.");
            openInGooglePlay("com.calnenia.poker.training.solverplus");
        }
    }

    public void openPloPlus() {
        if (isPloPlusInstalled()) {
            PokerRangesPlusLogger.i("Opening PLO+ App.");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(ComponentName.unflattenFromString("com.calnenia.ploplus/com.calnenia.ploplus.BootstrapActivity"));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } else {
            PokerRangesPlusLogger.i("Opening Play store to the PLO+ page to allow user to download.");
            openInGooglePlay("com.calnenia.ploplus");
        }
    }

    private void openInGooglePlay(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        PokerRangesPlusLogger.i("Attempting to open packageName [" + packageName + "]");
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PokerRangesPlusLogger.w("No app can open the store page of [" + packageName + "]", e);
        }
    }

    /**
     * Both checks pass straight through to the helper, so callers can test whether an app is
     * installed without opening anything.
     */
    public boolean isPloPlusInstalled() {
        return otherAppInfoUtil.isPloPlusInstalled();
    }

    public boolean isSolverPlusInstalled() {
        return otherAppInfoUtil.isSolverPlusInstalled();
    }

}
