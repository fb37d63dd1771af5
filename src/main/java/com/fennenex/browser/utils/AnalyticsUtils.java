package com.fennenex.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Ids that tie analytics and bonus requests together: one per run of the app, and one per
 * installation.
 */
public class AnalyticsUtils {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId(Context context) {
        return SESSION_ID;
    }

    public static synchronized String getUid() {
        SharedPreferences prefs = ApplicationHelper.getBaseApplication()
                .getSharedPreferences("analytics.prefs", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
