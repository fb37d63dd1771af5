package com.fennenex.browser.mediafeed;

import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

/**
 * Where the media feed comes from: endpointMediaFeedUrl holds the END_POINT_MEDIA_FEED_URL
 * setting, read again each time a MediaFeed is made, so a fetched configuration or a changed
 * setting applies to the next fetch.
 */
public class DynamicContentConstants {

    public static String endpointMediaFeedUrl = readEndpointMediaFeedUrl();

    static String readEndpointMediaFeedUrl() {
        return SettingsManager.getInstance().readString(SettingDefinition.END_POINT_MEDIA_FEED_URL);
    }
}
