package com.fennenex.browser.search.url;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

/**
 * Turns what the user typed into the URL to load: an address as it is, other words as a search.
 */
public class UrlManager {

    private static UrlManager sInstance;

    public static synchronized UrlManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UrlManager();
        }
        return sInstance;
    }

    public String searchOrLoadUrl(String input) {
        String text = input.trim();
        if (text.contains("://") || (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches())) {
            return sanitizeUrl(text);
        }
        return searchEndPoint() + SettingsManager.getInstance().readString(SettingDefinition.END_POINT_QUERY_PARAM)
                + Uri.encode(text);
    }

    /** An address without a scheme gets http://. */
    public String sanitizeUrl(String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }

    /** The words of a search URL; any other URL as it is. */
    public String getSearchTerm(String url) {
        String searchEndPoint = searchEndPoint();
        if (url.startsWith(searchEndPoint)) {
            String query = url.substring(searchEndPoint.length());
            int end = query.indexOf('&');
            return Uri.decode(end < 0 ? query : query.substring(0, end));
        }
        return url;
    }

    /** URLs that are not web pages, which can't be kept as favourites. */
    public boolean isBlackListUrl(String url) {
        return !(url.startsWith("http://") || url.startsWith("https://"));
    }

    private static String searchEndPoint() {
        return SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH);
    }
}
