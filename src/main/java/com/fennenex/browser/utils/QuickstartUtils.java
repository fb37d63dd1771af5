package com.fennenex.browser.utils;

import android.content.Context;

import com.fennenex.browser.mediafeed.DataModel.ContentObjects;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

/**
 * Sizes shared by the home page's tiles.
 */
public class QuickstartUtils {

    /** Most visited sites shown on the home page. */
    public static final int MOST_VISITED_MAX = 4;

    private static final int HOMEPAGE_ICON_DP = 56;

    /** A home page tile's icon side in pixels. */
    public static int getHomepageIconSize(Context context) {
        return (int) (HOMEPAGE_ICON_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The address a feed item opens: its destination URL, for "news" items appended to the
     * search endpoint as the favourites' news entries are.
     */
    public static String getQuickStartUrl(Context context, ContentObjects contentObject) {
        if ("news".equalsIgnoreCase(contentObject.getPresetsStaticName())) {
            return SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH) + contentObject.getDestinationUrl();
        }
        return contentObject.getDestinationUrl();
    }
}
