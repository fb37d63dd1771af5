// Stand-in for Chromium's TabList: a host interface that is not rebuilt here.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

public interface TabList {
    int getCount();

    Tab getTabAt(int index);

    /** Index of the selected tab, -1 when there is none. */
    int index();
}
