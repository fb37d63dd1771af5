// Stand-in for Chromium's NavigationEntry: a host class that is not rebuilt here. One committed
// entry of a tab's history.
package org.chromium.content_public.browser;

public class NavigationEntry {
    public final String mUrl;

    public NavigationEntry(String url) {
        mUrl = url;
    }
}
