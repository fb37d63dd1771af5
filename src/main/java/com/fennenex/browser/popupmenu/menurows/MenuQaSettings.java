/*
 * Menu row that starts the QA settings activity using the brand helper's intent and records a
 * settings-press event.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.ApplicationHelper;

import org.chromium.chrome.browser.tab.Tab;

public class MenuQaSettings implements MenuClick {


    Tab mTab;

    @Override
    public void clicked(View v) {
        v.getContext().startActivity(ApplicationHelper.getBrandHelper().createQaSettingsIntent());
        // Logs the same EVENT_OVERFLOW_SETTINGS_PRESSED as MenuSettings and no main-menu event.
        // mTab is stored by onShown but is not read in this class.
        AnalyticsModel model = Analytics.EVENT_OVERFLOW_SETTINGS_PRESSED.createEvent();
        DbManager.getAnalyticsManager().addTestEvent(model);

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
