/*
 * Static helpers that read two system properties, each with a fallback value, and decide whether
 * an APK archive still needs installing.
 */
package com.oppo.setupwizard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

public class Utils {
    public static String getCurRegion() {
        return SystemProperties.get("persist.sys.oppo.region", "CN");
    }

    public static String getOperator() {
        return SystemProperties.get("ro.oppo.operator", "oppo");
    }

    /**
     * Returns true when the archive cannot be parsed, or when its package is unknown to the
     * package manager, even counting uninstalled packages. An empty package name or a known
     * package gives false. For example, a readable archive whose package was never installed makes
     * getApplicationInfo throw NameNotFoundException, so the result is true.
     */
    public static boolean checkApkInstall(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        boolean needInstall = false;

        try {
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

            if (info != null) {
                String packageName = info.packageName;
                Log.v("checkApkInstall", "packageName =" + packageName);
                if (!TextUtils.isEmpty(packageName))
                    pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            } else {
                /* The archive could not be parsed, so it is installed again. */
                needInstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            needInstall = true;
        }
        return needInstall;
    }
}
