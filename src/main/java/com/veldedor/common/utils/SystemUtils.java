/*
 * Reads this app's own versionCode from the PackageManager, falling back to 0 so callers comparing
 * versions still get a number.
 */
package com.veldedor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

    /**
     * The installed package's versionCode, or 0 when the package can't be found.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
