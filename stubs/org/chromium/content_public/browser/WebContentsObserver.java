// Stand-in for Chromium's WebContentsObserver: a host class that is not rebuilt here. The tab
// reports the main frame's load to it: provisional-load start, commit, or failure with a net error
// code (net/base/net_error_list.h, e.g. -105 NAME_NOT_RESOLVED, -3 ABORTED).
package org.chromium.content_public.browser;

public abstract class WebContentsObserver {
    public void didStartProvisionalLoadForFrame(long frameId, long parentFrameId, boolean isMainFrame,
            String validatedUrl, boolean isErrorPage, boolean isIframeSrcdoc) {
    }

    public void didCommitProvisionalLoadForFrame(long frameId, boolean isMainFrame, String url,
            int pageTransition, boolean isFragmentNavigation) {
    }

    public void didFailLoad(boolean isMainFrame, boolean isNetError, int errorCode, String description,
            String failingUrl, boolean showingErrorPage) {
    }
}
