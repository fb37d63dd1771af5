package com.fennenex.browser.bus.event;

import android.content.Context;

/**
 * Asks the browser to load a URL in its current tab. The context is the poster's; the flag
 * that one caller passes asks for nothing more.
 */
public class LaunchURLEvent {

    private final String url;

    public LaunchURLEvent(Context context, String url) {
        this.url = url;
    }

    public LaunchURLEvent(Context context, String url, boolean newTab) {
        this(context, url);
    }

    public String getUrl() {
        return url;
    }
}
