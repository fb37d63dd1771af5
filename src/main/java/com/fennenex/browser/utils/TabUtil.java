package com.fennenex.browser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fennenex.browser.R;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.activity.BrowserActivity;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content_public.browser.LoadUrlParams;

/**
 * The tabs overview: lists the open tabs of the current model by title, switches to the one
 * picked, or opens a new tab on the new-tab page.
 */
public class TabUtil {

    private static final TabUtil sInstance = new TabUtil();

    public static TabUtil get() {
        return sInstance;
    }

    public void openTabs(Context context) {
        final BrowserActivity activity = ApplicationHelper.getMainActivity();
        final TabModel model = activity.getTabModelSelector().getCurrentModel();
        final String[] items = new String[model.getCount() + 1];
        for (int i = 0; i < model.getCount(); i++) {
            Tab tab = model.getTabAt(i);
            items[i] = StrUtil.safeEmpty(tab.getTitle().trim()) ? tab.getUrl() : tab.getTitle();
        }
        items[model.getCount()] = context.getString(R.string.ntent_tabs_new_tab);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.ntent_tabs_title, model.getCount()))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < model.getCount()) {
                            model.setIndex(which);
                        } else {
                            activity.getTabModelSelector().openNewTab(
                                    new LoadUrlParams(SettingsManager.getInstance().readString(SettingDefinition.END_POINT_NEW_TAB)),
                                    TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, model.isIncognito());
                        }
                    }
                })
                .show();
    }
}
