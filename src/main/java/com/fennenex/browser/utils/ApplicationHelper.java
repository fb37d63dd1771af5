/*
 * Gives static access to the running application, to a BrandHelper bound to it and to the active
 * browser screen.
 */
package com.fennenex.browser.utils;

import com.fennenex.browser.BrowserApplication;
import com.fennenex.browser.NtentBaseApplication;
import com.fennenex.browser.ui.activity.BrowserActivity;

public class ApplicationHelper {

    public static NtentBaseApplication getBaseApplication() {
        // An application's application context is the application itself.
        return (NtentBaseApplication) NtentBaseApplication.getAppContext();
    }

    /**
     * Each call builds a new BrandHelper, which holds nothing beyond the application context.
     */
    public static BrandHelper getBrandHelper() {
        return new BrandHelper(getBaseApplication());
    }

    /** The browser screen (BrowserApplication.getActiveBrowserActivity()). */
    public static BrowserActivity getMainActivity() {
        return BrowserApplication.getActiveBrowserActivity();
    }
}
