// Stand-in for blankj utilcode (Android utility library): the app's version name.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * "" when the package (or its version name) is not found.
     */
    public static String getAppVersionName() {
        final Application app = Utils.getApp();
        try {
            final PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
