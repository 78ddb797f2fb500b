/*
 * Looks up a package by name through PackageManager. Both public methods go through info, which
 * turns NameNotFoundException into null, so null means the package is not installed.
 */
package com.lorlero.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    private static PackageInfo info(Context context, String pkg) {
        try {
            // Flags 0 asks only for the basic package info.
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String pkg) {
        return info(context, pkg) != null;
    }

    /** Null when the package is not installed. */
    public static String getPkgVersionName(Context context, String pkg) {
        PackageInfo info = info(context, pkg);
        return info == null ? null : info.versionName;
    }
}
