package com.fennenex.browser.utils;

import com.fennenex.browser.NtentBaseApplication;

public class ApplicationHelper {

    public static NtentBaseApplication getBaseApplication() {
        // An application's application context is the application itself.
        return (NtentBaseApplication) NtentBaseApplication.getAppContext();
    }

    public static BrandHelper getBrandHelper() {
        return new BrandHelper(getBaseApplication());
    }
}
