/*
 * Menu row that posts a ShareEvent on OttoBus for its subscribers to act on. It records main-menu
 * analytics only when onShown has provided a tab.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.ShareEvent;
import com.fennenex.browser.db.DbManager;

import org.chromium.chrome.browser.tab.Tab;

public class MenuShare implements MenuClick {


    Tab mTab;

    @Override
    public void clicked(View v) {
        // Unlike the bookmark, help, history and settings rows, this one logs no overflow event;
        // only the tab-gated main-menu pair is recorded.
        OttoBus.getInstance().post(new ShareEvent());
        if (mTab!=null) {
            LocalyticsManager.getInstance(v.getContext())
                    .mainMenu("Share");
            AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("Share");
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
