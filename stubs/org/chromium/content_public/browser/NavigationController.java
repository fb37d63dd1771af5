// Stand-in for Chromium's NavigationController: a host interface that is not rebuilt here. It
// holds a tab's committed entries.
package org.chromium.content_public.browser;

public interface NavigationController {
    boolean canGoBack();

    void goBack();

    int getLastCommittedEntryIndex();

    /** Null when there is no entry at the index. */
    NavigationEntry getEntryAtIndex(int index);

    void setUseDesktopUserAgent(boolean override, boolean reloadOnChange);
}
