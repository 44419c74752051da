/*
 * Returns the package name of the installer the platform has on record for this app, which may be
 * null.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.Context;

public class PirateUtil {

    public static String getInstallationSource(Context context) {
        String packageName = context.getPackageName();
        String installationSource = context.getPackageManager().getInstallerPackageName(packageName);

        return installationSource;
    }

}
