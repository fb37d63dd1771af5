// Stand-in for Chromium's TabModelSelectorObserver: a host interface that is not rebuilt here.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

public interface TabModelSelectorObserver {
    /** The selector's tabs are all in place (markTabStateInitialized). */
    void onTabStateInitialized();

    /** A tab was added or another tab was selected. */
    void onChange();

    /** A tab was made, before it loads its first URL. */
    void onNewTabCreated(Tab tab);
}
