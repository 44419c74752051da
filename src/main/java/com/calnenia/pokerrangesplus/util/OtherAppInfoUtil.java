/*
 * Checks whether two companion apps, identified by fixed package names, are installed on the
 * device by asking the PackageManager for each package's info.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class OtherAppInfoUtil {

    public static final String PACKAGE_NAME_PLO_PLUS = "com.calnenia.ploplus";

    public static final String PACKAGE_NAME_SOLVER_PLUS = "com.calnenia.poker.training.solverplus";

    private final Context context;

    public OtherAppInfoUtil(Context context) {
        this.context = context;
    }

    public boolean isSolverPlusInstalled() {
        return isPackageInstalled(PACKAGE_NAME_SOLVER_PLUS);
    }

    public boolean isPloPlusInstalled() {
        return isPackageInstalled(PACKAGE_NAME_PLO_PLUS);
    }

    /**
     * A lookup that succeeds means the package is present; the NameNotFoundException the platform
     * throws for an unknown package is mapped to false, so a missing app yields false instead of
     * an exception.
     */
    private boolean isPackageInstalled(String packageName) {
        PokerRangesPlusLogger.i("Checking if [" + packageName + "] is installed.");
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 requests no extra details; only whether a result comes back matters.
            packageManager.getPackageInfo(packageName, 0);

            PokerRangesPlusLogger.i("Yes... app with package name [" + packageName + "] is installed");

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            PokerRangesPlusLogger.i("No... app with package name [" + packageName + "] is NOT installed");

            return false;
        }
    }
}
