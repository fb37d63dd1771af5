// Stand-in for Chromium's TabContextMenuItemDelegate: a host class that is not rebuilt here. Does
// the context menu items of a tab: opens tabs in its selector, copies to the clipboard and hands
// downloads to the system DownloadManager.
package org.chromium.chrome.browser.tab;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import org.chromium.chrome.browser.contextmenu.ContextMenuItemDelegate;
import org.chromium.chrome.browser.tabmodel.TabModel.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.common.Referrer;

public class TabContextMenuItemDelegate implements ContextMenuItemDelegate {
    private final Tab mTab;

    public TabContextMenuItemDelegate(Tab tab) {
        mTab = tab;
    }

    @Override
    public boolean isIncognito() {
        return mTab.isIncognito();
    }

    @Override
    public void onOpenInNewTab(String url, Referrer referrer) {
        LoadUrlParams params = new LoadUrlParams(url);
        params.mReferrer = referrer;
        mTab.getTabModelSelector().openNewTab(params, TabLaunchType.FROM_LONGPRESS_FOREGROUND, mTab, isIncognito());
    }

    @Override
    public void onOpenInNewIncognitoTab(String url) {
        mTab.getTabModelSelector().openNewTab(new LoadUrlParams(url), TabLaunchType.FROM_LONGPRESS_FOREGROUND, mTab, true);
    }

    @Override
    public void onOpenImageInNewTab(String url, Referrer referrer) {
        onOpenInNewTab(url, referrer);
    }

    @Override
    public void onSaveToClipboard(String text, int clipboardType) {
        ClipboardManager clipboard = (ClipboardManager) mTab.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** False when the DownloadManager takes no such URL (only http and https). */
    @Override
    public boolean startDownload(String url, boolean isLink) {
        DownloadManager downloads = (DownloadManager) mTab.getApplicationContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            downloads.enqueue(new DownloadManager.Request(Uri.parse(url)));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
