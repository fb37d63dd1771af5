/*
 * Tags named events with string attributes through the Localytics SDK. The single instance,
 * created on the first getInstance call, integrates the SDK using the application context. Each
 * event method flattens its arguments into name/value pairs and hands them to tag, which builds
 * the attribute map. termsAndConditions is static and tags without an instance, so it does not
 * integrate the SDK.
 */
package com.fennenex.browser.analytics;

import android.content.Context;

import com.localytics.android.Localytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the app's user-facing events to the Localytics service.
 */
public class LocalyticsManager {

    /**
     * Created lazily, under the class lock held by getInstance.
     */
    private static LocalyticsManager sInstance;

    private LocalyticsManager(Context context) {
        // The application context is used so the singleton does not hold onto an Activity.
        Localytics.integrate(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized LocalyticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalyticsManager(context);
        }
        return sInstance;
    }

    public static void termsAndConditions(boolean termsShown) {
        // The boolean is sent as the string Yes or No.
        tag("Terms and Conditions Accepted", "Terms Viewed", termsShown ? "Yes" : "No");
    }

    public void searchInitiated(String searchType, String query, boolean suggestionUsed, String suggestionPosition,
                                String queryLength, String suggestionCount, String suggestionText, String source,
                                boolean voiceSearch, boolean incognito) {
        // Booleans are sent as true or false; any string argument that is null drops its
        // attribute.
        tag("Search Initiated", "Search Type", searchType, "Query", query,
                "Suggestion Used", String.valueOf(suggestionUsed), "Suggestion Position", suggestionPosition,
                "Query Length", queryLength, "Suggestion Count", suggestionCount, "Suggestion Text", suggestionText,
                "Source", source, "Voice Search", String.valueOf(voiceSearch), "Incognito", String.valueOf(incognito));
    }

    public void favorites(String action, String type, String title, int count) {
        tag("Favorites", "Action", action, "Type", type, "Title", title, "Count", String.valueOf(count));
    }

    public void mainMenu(String item) {
        tag("Main Menu", "Item", item);
    }

    public void websiteActions(String action) {
        tag("Website Actions", "Action", action);
    }

    public void dynamicContent(String feedId, String channelId, String contentId, String title) {
        tag("Dynamic Content", "Feed", feedId, "Channel", channelId, "Content", contentId, "Title", title);
    }

    /** Attributes come as name, value pairs; a null value is left out. */
    private static void tag(String event, String... attributes) {
        // LinkedHashMap keeps the attributes in the order they were passed.
        Map<String, String> map = new LinkedHashMap<>();
        // Steps through the arguments two at a time, as name then value, so it expects an even
        // count.
        for (int i = 0; i < attributes.length; i += 2) {
            // For example, the pair ("Item", null) adds nothing to the map.
            if (attributes[i + 1] != null) {
                map.put(attributes[i], attributes[i + 1]);
            }
        }
        Localytics.tagEvent(event, map);
    }
}
