/*
 * Menu row that switches between desktop and mobile user agents. clicked reads USE_DESKTOP_SITE,
 * posts a ChangeUserAgentEvent for the opposite mode, relabels the row and records analytics.
 * getRuntimeTitle derives the label from the same setting. isClickable enables the row only for a
 * tab that is not showing the home native page. The setting itself is not written in this class.
 */
package com.fennenex.browser.popupmenu.menurows;

import android.view.View;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.ChangeUserAgentEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.nativepage.home.HomeNativePage;
import com.fennenex.browser.utils.ApplicationHelper;

import org.chromium.chrome.browser.tab.Tab;

public class MenuRequestDesktop implements MenuClick {


    private Tab mTab;

    @Override
    public void clicked(View v) {
        // Current mode. For example, true means the desktop agent is in use, so this click posts a
        // MOBILE change.
        boolean useDesktopUserAgent = SettingsManager.getInstance().readBoolean(SettingDefinition.USE_DESKTOP_SITE);
        // The clicked view must be a TextView, because the new label is set on it directly.
        TextView tv = (TextView) v;
        if (useDesktopUserAgent) {
            OttoBus.getInstance().post(
                    new ChangeUserAgentEvent(ChangeUserAgentEvent.Type.MOBILE, true));
            // After asking for mobile, the row offers desktop again. This matches what
            // getRuntimeTitle returns once the setting reads false.
            tv.setText(v.getResources().getString(R.string.ntent_menu_remote_desktop));
            // Events tracking
            AnalyticsModel model = Analytics.EVENT_OVERFLOW_REQUEST_PRESSED.createEvent(v.getResources().getString(R.string.ntent_menu_remote_desktop));
            DbManager.getAnalyticsManager().addTestEvent(model);

            if (mTab!=null) {
                LocalyticsManager.getInstance(v.getContext())
                        .mainMenu("Request Desktop");
                AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("Request Desktop");
                DbManager.getAnalyticsManager().addTestEvent(modelMM);
            }


        } else {
            OttoBus.getInstance().post(
                    new ChangeUserAgentEvent(ChangeUserAgentEvent.Type.DESKTOP, true));
            // The mirror case: after asking for desktop, the row offers mobile.
            tv.setText(v.getResources().getString(R.string.ntent_menu_remote_mobile));
            // Events tracking
            AnalyticsModel model = Analytics.EVENT_OVERFLOW_REQUEST_PRESSED.createEvent(v.getResources().getString(R.string.ntent_menu_remote_mobile));
            DbManager.getAnalyticsManager().addTestEvent(model);
            if (mTab!=null) {
                LocalyticsManager.getInstance(v.getContext())
                        .mainMenu("Request Mobile");
                AnalyticsModel modelMM = Analytics.EVENT_MAIN_MENU.createEvent("Request Mobile");
                DbManager.getAnalyticsManager().addTestEvent(modelMM);
            }
        }
    }

    @Override
    public String getRuntimeTitle() {
        boolean useDesktopUserAgent = SettingsManager.getInstance().readBoolean(SettingDefinition.USE_DESKTOP_SITE);
        // true gives the "mobile" string and false gives the "desktop" string, so the row always
        // names the mode a click would switch to.
        return (useDesktopUserAgent) ? ApplicationHelper.getBaseApplication().getResources().getString(R.string.ntent_menu_remote_mobile)
                : ApplicationHelper.getBaseApplication().getResources().getString(R.string.ntent_menu_remote_desktop);
    }

    @Override
    public boolean isClickable() {
        // The row stays disabled until onShown supplies a tab, and also whenever that tab's native
        // page is a HomeNativePage.
        return (mTab != null && !(mTab.getNativePage() instanceof HomeNativePage));
    }

    @Override
    public void onShown(Tab tab) {
        mTab = tab;
    }
}
