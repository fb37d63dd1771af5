// Stand-in for Chromium's ContextMenuItemDelegate: a host interface that is not rebuilt here. Does
// what the context menu items ask.
package org.chromium.chrome.browser.contextmenu;

import org.chromium.content_public.common.Referrer;

public interface ContextMenuItemDelegate {
    int CLIPBOARD_TYPE_LINK_URL = 0;

    boolean isIncognito();

    void onOpenInNewTab(String url, Referrer referrer);

    void onOpenInNewIncognitoTab(String url);

    void onOpenImageInNewTab(String url, Referrer referrer);

    void onSaveToClipboard(String text, int clipboardType);

    boolean startDownload(String url, boolean isLink);
}
