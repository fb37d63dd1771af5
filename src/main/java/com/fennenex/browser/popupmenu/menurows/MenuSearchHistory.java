/*
 * Menu row that opens the search history activity using the brand helper's intent and records a
 * history-press event. It adds main-menu events when onShown has set a tab.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.ApplicationHelper;

import org.chromium.chrome.browser.tab.Tab;

public class MenuSearchHistory implements MenuClick {



    Tab mTab;

    @Override
    public void clicked(View v) {
        v.getContext().startActivity(
                ApplicationHelper.getBrandHelper().createSearchHistoryIntent());
        // Events tracking
        AnalyticsModel model = Analytics.EVENT_OVERFLOW_HISTORY_PRESSED.createEvent();
        // The overflow event is logged on every click. The pair below is logged only when mTab is
        // non-null; for example, a click before onShown records only this one.
        DbManager.getAnalyticsManager().addTestEvent(model);
        if (mTab!=null) {
            LocalyticsManager.getInstance(v.getContext())
                    .mainMenu("History");
            AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("History");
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
