/*
 * Reads versionName from the package manager for the application's own package, and returns an
 * empty string if that package cannot be found.
 */
package com.fennenex.browser.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the package declares it (versionName).
 */
public class VersionUtils {

    public static String getVersion() {
        Context context = ApplicationHelper.getBaseApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
