/*
 * Menu row that opens the settings activity using the brand helper's intent and records a
 * settings-press event. It adds main-menu events when a tab has been supplied through onShown.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.ApplicationHelper;

import org.chromium.chrome.browser.tab.Tab;

public class MenuSettings implements MenuClick {


    Tab mTab;

    @Override
    public void clicked(View v) {
        v.getContext().startActivity(ApplicationHelper.getBrandHelper().createSettingsIntent());
        // Events tracking
        AnalyticsModel model = Analytics.EVENT_OVERFLOW_SETTINGS_PRESSED.createEvent();
        // Same overflow event as MenuQaSettings; only the "Settings" main-menu label, recorded
        // when mTab is set, tells this row apart.
        DbManager.getAnalyticsManager().addTestEvent(model);
        if (mTab!=null) {
            LocalyticsManager.getInstance(v.getContext())
                    .mainMenu("Settings");
            AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("Settings");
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

    /**
     * A second copy of the tab, set together with mTab in onShown. Within this class only mTab is
     * read.
     */
    private Tab tab;
    @Override
    public void onShown(Tab tab) {
        this.tab = tab;
        mTab = tab;
    }

}
