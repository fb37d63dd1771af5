// Stand-in for Chromium's ChromeContextMenuPopulator: a host class that is not rebuilt here. Fills
// the context menu with the link items (a link was pressed) or the image items (an image was), and
// hands chosen items to its ContextMenuItemDelegate.
package org.chromium.chrome.browser.contextmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;

import org.chromium.chrome.R;
import org.chromium.content_public.common.Referrer;

public class ChromeContextMenuPopulator {
    private final ContextMenuItemDelegate mDelegate;

    /**
     * contextCategory is ignored in this stub, so every caller gets the same items. Chromium's
     * populator keeps it to choose which items a menu shows.
     */
    public ChromeContextMenuPopulator(ContextMenuItemDelegate delegate, int contextCategory) {
        mDelegate = delegate;
    }

    public void buildContextMenu(ContextMenu menu, Context context, ContextMenuParams params) {
        boolean link = !TextUtils.isEmpty(params.mLinkUrl);
        boolean image = !TextUtils.isEmpty(params.mSrcUrl);
        menu.add(Menu.NONE, R.id.contextmenu_open_in_new_tab, Menu.NONE, "Open in new tab").setVisible(link);
        menu.add(Menu.NONE, R.id.contextmenu_open_in_incognito_tab, Menu.NONE, "Open in incognito tab").setVisible(link);
        menu.add(Menu.NONE, R.id.contextmenu_copy_link_address, Menu.NONE, "Copy link address").setVisible(link);
        menu.add(Menu.NONE, R.id.contextmenu_save_image, Menu.NONE, "Save image").setVisible(image);
        menu.add(Menu.NONE, R.id.contextmenu_open_image_in_new_tab, Menu.NONE, "Open image in new tab").setVisible(image);
        menu.add(Menu.NONE, R.id.contextmenu_search_by_image, Menu.NONE, "Search by image").setVisible(image);
        menu.add(Menu.NONE, R.id.contextmenu_share_image, Menu.NONE, "Share image").setVisible(image);
    }

    /** True when the item was one this populator handles. */
    public boolean onItemSelected(ContextMenuHelper helper, ContextMenuParams params, int itemId) {
        Referrer referrer = new Referrer(params.mPageUrl);
        if (itemId == R.id.contextmenu_open_in_new_tab) {
            mDelegate.onOpenInNewTab(params.mLinkUrl, referrer);
        } else if (itemId == R.id.contextmenu_open_in_incognito_tab) {
            mDelegate.onOpenInNewIncognitoTab(params.mLinkUrl);
        } else if (itemId == R.id.contextmenu_copy_link_address) {
            mDelegate.onSaveToClipboard(params.mLinkUrl, ContextMenuItemDelegate.CLIPBOARD_TYPE_LINK_URL);
        } else if (itemId == R.id.contextmenu_save_image) {
            mDelegate.startDownload(params.mSrcUrl, false);
        } else if (itemId == R.id.contextmenu_open_image_in_new_tab) {
            mDelegate.onOpenImageInNewTab(params.mSrcUrl, referrer);
        } else if (itemId == R.id.contextmenu_share_image) {
            helper.shareImage(params.mSrcUrl);
        } else {
            // Search by image lands here and answers false in this stub, unlike Chromium, which
            // handles that item.
            return false;
        }
        return true;
    }
}
