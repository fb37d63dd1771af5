// Stand-in for Chromium's TabObserver: a host class that is not rebuilt here. Told when its tab is
// shown or hidden, and when the tab's view changes between its native page and its web content.
package org.chromium.chrome.browser.tab;

public abstract class TabObserver {
    public void onShown(Tab tab) {
    }

    public void onHidden(Tab tab) {
    }

    public void onDestroyed(Tab tab) {
    }

    public void onContentChanged(Tab tab) {
    }
}
