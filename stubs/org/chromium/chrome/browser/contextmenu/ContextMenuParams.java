// Stand-in for Chromium's ContextMenuParams: a host class that is not rebuilt here. What was long
// pressed: the page, a link on it, an image (its source URL) and the title text.
package org.chromium.chrome.browser.contextmenu;

public class ContextMenuParams {
    public final String mPageUrl;
    public final String mLinkUrl;
    public final String mSrcUrl;
    public final String mTitleText;

    public ContextMenuParams(String pageUrl, String linkUrl, String srcUrl, String titleText) {
        mPageUrl = pageUrl;
        mLinkUrl = linkUrl;
        mSrcUrl = srcUrl;
        mTitleText = titleText;
    }
}
