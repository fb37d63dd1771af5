package com.fennenex.browser;

import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.homepagelogo.HomepageLogoManager;
import com.fennenex.browser.ui.activity.BrowserActivity;

/**
 * The manifest's application: opens the app database when the process starts, and starts the
 * homepage logo's watch on its endpoint.
 */
public class BrowserApplication extends NtentBaseApplication {

    private static BrowserActivity sActiveBrowserActivity;

    /**
     * The browser screen that was created or resumed last, while it is not destroyed.
     */
    public static BrowserActivity getActiveBrowserActivity() {
        return sActiveBrowserActivity;
    }

    public static void setActiveBrowserActivity(BrowserActivity activity) {
        sActiveBrowserActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DbManager.init();
        HomepageLogoManager.getInstance().onCreate();
    }
}
