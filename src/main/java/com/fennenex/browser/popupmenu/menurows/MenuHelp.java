/*
 * Menu row that records a help-feedback press, then loads a fixed help page by posting a
 * LaunchURLEvent on OttoBus. It also logs main-menu events when onShown has set a tab.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.search.url.UrlManager;

import org.chromium.chrome.browser.tab.Tab;

public class MenuHelp implements MenuClick {



    Tab mTab;

    @Override
    public void clicked(View v) {
        // Recorded on every click, before the page load is requested; only the main-menu events
        // below depend on mTab.
        AnalyticsModel model = Analytics.EVENT_OVERFLOW_HELP_FEEDBACK_PRESSED.createEvent();
        DbManager.getAnalyticsManager().addTestEvent(model);

        // The fixed address goes through searchOrLoadUrl like typed input. The event uses the
        // three-argument constructor with false, unlike the two-argument form in DeepLinkHelper.
        OttoBus.getInstance().post(
                new LaunchURLEvent(v.getContext(), UrlManager.getInstance(v.getContext())
                        .searchOrLoadUrl("http://help.example/feedback.html"), false));
        if (mTab!=null) {
            AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("Help");
            DbManager.getAnalyticsManager().addTestEvent(modelMM);
            LocalyticsManager.getInstance(v.getContext())
                    .mainMenu("Help");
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
