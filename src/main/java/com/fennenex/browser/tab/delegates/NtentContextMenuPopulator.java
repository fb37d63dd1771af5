/*
 * Extends the Chromium context menu builder. After the base class builds the menu, it replaces the
 * header with a custom title view and hides the search-by-image item. The header shows the link
 * URL, or the title text when there is no usable link. On item selection the base class handles
 * the action first. For share image, a "Share" website action is then recorded both through
 * LocalyticsManager and as a stored analytics event, and the base result is returned.
 */
package com.fennenex.browser.tab.delegates;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.ui.view.NtentContextMenuTitleView;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.URLUtils;

import org.chromium.chrome.R;
import org.chromium.chrome.browser.contextmenu.ChromeContextMenuPopulator;
import org.chromium.chrome.browser.contextmenu.ContextMenuHelper;
import org.chromium.chrome.browser.contextmenu.ContextMenuItemDelegate;
import org.chromium.chrome.browser.contextmenu.ContextMenuParams;

public class NtentContextMenuPopulator extends ChromeContextMenuPopulator {
	 private static final String BLANK_URL = "about:blank";

	public NtentContextMenuPopulator(ContextMenuItemDelegate delegate, int contextCategory) {
		super(delegate, contextCategory);
	}

	@Override
	public void buildContextMenu(ContextMenu menu, Context activity, ContextMenuParams params) {
		super.buildContextMenu(menu, activity, params);
	
        // A link equal to about:blank counts as no link. For example, link "about:blank" with
        // title "News" gives the header "News". If both are empty, the header set by the base
        // class stays.
        if (!TextUtils.isEmpty(params.mLinkUrl) && !params.mLinkUrl.equals(BLANK_URL)) {
        	setHeaderText(activity, menu, params.mLinkUrl);
        } else if (!TextUtils.isEmpty(params.mTitleText)) {
        	setHeaderText(activity, menu, params.mTitleText);
        }		
        
        // This runs after super.buildContextMenu so that the item the base class added can be
        // hidden, whatever the menu's context.
        menu.findItem(R.id.contextmenu_search_by_image).setVisible(false);
	}

	@Override
	public boolean onItemSelected(ContextMenuHelper helper, ContextMenuParams params, int itemId) {
		// The base result is returned unchanged, so the logging below never affects whether the
		// selection counts as handled.
		boolean result =  super.onItemSelected(helper, params, itemId); 
		
		if (itemId == R.id.contextmenu_share_image) {
			URLUtils.getHostNameKeepHttp(params.mSrcUrl);
			LocalyticsManager.getInstance(ApplicationHelper.getBaseApplication().getApplicationContext())
					.websiteActions("Share");
			AnalyticsModel analyticsModel = Analytics.EVENT_WEBSITE_ACTIONS.createEvent("Share");
			DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
		}		
		
		return result;
	}
	
    /**
     * The custom view replaces any header the base class set on the menu.
     */
    private void setHeaderText(Context context, ContextMenu menu, String titleText) {
        NtentContextMenuTitleView headerView = new NtentContextMenuTitleView(context, titleText);
        menu.setHeaderView(headerView);
    }
}
