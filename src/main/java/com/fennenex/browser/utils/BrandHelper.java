/*
 * Builds explicit intents for this brand's screens by joining a fixed package prefix with an
 * activity's simple name, and reports the brand's name and header gradient. Each create method
 * only names a class and never checks that the class exists, so a missing activity shows up only
 * when the intent is started.
 */
package com.fennenex.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * What differs between brands: the brand's name and the intents for its concrete screens in
 * com.fennenex.activ.browser.ui.activity.
 */
public class BrandHelper {

    /**
     * Ends in a dot, so appending a simple name such as "AboutActivity" gives a full class name.
     */
    private static final String ACTIVITY_PACKAGE = "com.fennenex.activ.browser.ui.activity.";

    private final Context mContext;

    public BrandHelper(Context context) {
        mContext = context;
    }

    public String getBrand() {
        return "Activ";
    }

    /**
     * The home page header's gradient; null: this brand has none, the header takes its colour.
     */
    public Drawable getHomepageGradient() {
        return null;
    }

    public Intent createBrowserIntent() {
        return createIntent("BrowserActivity");
    }

    public Intent createOnboardingIntent() {
        return createIntent("OnboardingActivity");
    }

    public Intent createVersionIntent() {
        return createIntent("VersionActivity");
    }

    public Intent createBookmarksIntent() {
        return createIntent("BookmarksActivity");
    }

    public Intent createAddEditBookmarkIntent() {
        return createIntent("AddEditBookmarkActivity");
    }

    public Intent createAddEditFolderIntent() {
        return createIntent("AddEditFolderActivity");
    }

    public Intent createPrivacySettingsIntent() {
        return createIntent("PrivacySettingsActivity");
    }

    public Intent createAboutIntent() {
        return createIntent("AboutActivity");
    }

    public Intent createSettingsIntent() {
        return createIntent("SettingsActivity");
    }

    public Intent createSearchHistoryIntent() {
        return createIntent("SearchHistoryActivity");
    }

    public Intent createQaSettingsIntent() {
        return createIntent("QaSettings");
    }

    public Intent createFeedbackIntent() {
        return createIntent("FeedbackActivity");
    }

    public Intent createQuickStartAddPageIntent() {
        return createIntent("QuickStartAddPageActivity");
    }

    /**
     * setClassName takes the package from mContext, so the class is looked up in this app's
     * package although the class path differs from it.
     */
    private Intent createIntent(String activity) {
        return new Intent().setClassName(mContext, ACTIVITY_PACKAGE + activity);
    }
}
