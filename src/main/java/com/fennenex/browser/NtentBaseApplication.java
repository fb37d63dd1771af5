package com.fennenex.browser;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the running application where code without a context (SettingDefinition's defaults, the
 * database) can reach it. It is set in attachBaseContext, before any onCreate code runs.
 */
public class NtentBaseApplication extends Application {

    private static NtentBaseApplication sApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
    }

    public static Context getAppContext() {
        return sApplication.getApplicationContext();
    }
}
