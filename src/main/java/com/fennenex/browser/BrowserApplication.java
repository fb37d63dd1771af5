package com.fennenex.browser;

import com.fennenex.browser.db.DbManager;

/**
 * The manifest's application: opens the app database when the process starts.
 */
public class BrowserApplication extends NtentBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DbManager.init();
    }
}
