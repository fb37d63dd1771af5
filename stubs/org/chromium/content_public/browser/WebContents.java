// Stand-in for Chromium's WebContents: a host interface that is not rebuilt here.
package org.chromium.content_public.browser;

public interface WebContents {
    NavigationController getNavigationController();

    void addObserver(WebContentsObserver observer);
}
