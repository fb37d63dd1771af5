/*
 * Menu row that posts a LaunchFeedbackEvent on OttoBus, leaving the feedback screen to the event's
 * subscribers. It records main-menu analytics only when onShown has supplied a tab.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchFeedbackEvent;
import com.fennenex.browser.db.DbManager;

import org.chromium.chrome.browser.tab.Tab;

public class MenuFeedback implements MenuClick {


    Tab mTab;

    @Override
    public void clicked(View v) {
        // Posted whatever mTab holds; only the analytics below need a tab. This uses the
        // no-argument constructor, while DeepLinkHelper passes (false, true).
        OttoBus.getInstance().post(new LaunchFeedbackEvent());
        if (mTab!=null) {
            AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("Feedback");
            DbManager.getAnalyticsManager().addTestEvent(modelMM);
            LocalyticsManager.getInstance(v.getContext())
                    .mainMenu("Feedback");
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
