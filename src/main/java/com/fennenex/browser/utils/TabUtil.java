/*
 * Flattens both tab models into one index range for a dialog: the lowest positions are normal
 * tabs, the next ones are incognito tabs, and the last position opens a new tab at the configured
 * new-tab endpoint. The single static instance holds no state, so each call reads the tab models
 * afresh from the main activity.
 */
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
 * The tabs overview: lists the open normal tabs, then the incognito ones, by title, switches to
 * the one picked, or opens a new normal tab on the new-tab page.
 */
public class TabUtil {

    private static final TabUtil sInstance = new TabUtil();

    public static TabUtil get() {
        return sInstance;
    }

    public void openTabs(Context context) {
        final BrowserActivity activity = ApplicationHelper.getMainActivity();
        final TabModel normal = activity.getTabModelSelector().getModel(false);
        final TabModel incognito = activity.getTabModelSelector().getModel(true);
        final int count = normal.getCount() + incognito.getCount();
        // Has one slot more than there are tabs, for the trailing new-tab entry: with 2 normal
        // tabs and 1 incognito tab, count is 3 and items has 4 entries.
        final String[] items = new String[count + 1];
        for (int i = 0; i < count; i++) {
            // Indices past the normal tabs shift into the incognito model, so with 2 normal tabs
            // index 2 reads incognito tab 0.
            Tab tab = i < normal.getCount() ? normal.getTabAt(i) : incognito.getTabAt(i - normal.getCount());
            items[i] = StrUtil.safeEmpty(tab.getTitle().trim()) ? tab.getUrl() : tab.getTitle();
        }
        items[count] = context.getString(R.string.ntent_tabs_new_tab);
        // The title is formatted with count, which leaves out the new-tab entry.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.ntent_tabs_title, count))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same split as the loop: with 2 normal tabs and 1 incognito tab,
                        // which values 0 and 1 select a normal tab, 2 selects incognito tab 0, and
                        // 3 opens a new tab.
                        if (which < normal.getCount()) {
                            normal.setIndex(which);
                        } else if (which < count) {
                            incognito.setIndex(which - normal.getCount());
                        } else {
                            activity.getTabModelSelector().openNewTab(
                                    new LoadUrlParams(SettingsManager.getInstance().readString(SettingDefinition.END_POINT_NEW_TAB)),
                                    TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
                        }
                    }
                })
                .show();
    }
}
