/*
 * Menu row that opens the bookmarks activity using the brand helper's intent and records an
 * overflow-press event. onShown stores the current tab, and the main-menu events are recorded only
 * once a tab has been set.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.ApplicationHelper;

import org.chromium.chrome.browser.tab.Tab;

public class MenuBookmark implements MenuClick {


    /**
     * Set by onShown. It stays null until the menu is shown with a tab, and while null the
     * main-menu tracking in clicked is skipped.
     */
    private Tab mTab;

    @Override
    public void clicked(View v) {
        v.getContext().startActivity(
                ApplicationHelper.getBrandHelper().createBookmarksIntent());
        AnalyticsModel model = Analytics.EVENT_OVERFLOW_BOOKMARK_PRESSED.createEvent();

        // Logged on every click; only the pair below depends on mTab.
        DbManager.getAnalyticsManager().addTestEvent(model);
        if (mTab != null) {
            LocalyticsManager.getInstance(v.getContext()).mainMenu("Bookmarks");
            AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("Bookmarks");
            DbManager.getAnalyticsManager().addTestEvent(modelMM);
        }
    }

    @Override
    public String getRuntimeTitle() {
        return null;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onShown(Tab tab) {
        mTab = tab;
    }
}
