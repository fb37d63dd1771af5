package com.fennenex.browser.tab.nativepage.home;

import android.graphics.Bitmap;

import com.fennenex.browser.ui.view.HomePageIcon;

/**
 * Puts the large icon found for a URL on its home page tile; the URL names which site it is for.
 */
public class LargeIconCallback {

    private final HomePageIcon target;

    public LargeIconCallback(String url, HomePageIcon target) {
        this.target = target;
    }

    public void onLargeIconAvailable(Bitmap icon) {
        target.setLargeIcon(icon);
    }
}
