/*
 * Recognises intents whose data URI uses the ntentbrowser scheme with the localytics host, and
 * turns the Action query parameter into a browser action. handledDeepLink is the entry point. It
 * claims any such URI and, when Action is present, passes the URI to executeAction. executeAction
 * either builds a URL and posts a LaunchURLEvent, or posts its own event on OttoBus.
 * isPromptDefault tests the same scheme and host separately for the PromptSetDefault action and
 * does not act on it. Scheme, host and action names are all matched ignoring case.
 */
package com.fennenex.browser.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchFeedbackEvent;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.bus.event.ShowAchievementsEvent;
import com.fennenex.browser.featureswitcher.Features;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.nativepage.NativePageUtils;
import com.fennenex.browser.utils.StrUtil;

public class DeepLinkHelper {

    // Protocol scheme ntentbrowser://localytics/?Action=CurrentActionType
    private final String SCHEME = "ntentbrowser";

    // Host
    private final String HOST_LOCALYTICS = "localytics";

    // Action
    private static final String KEY_ACTION = "Action";
    /**
     * The Link, Search and News actions read their payload from a query parameter named the same
     * as the action. For example, Action=Search&Search=cats searches for cats.
     */
    private static final String ACTION_LINK = "Link";
    private static final String ACTION_SEARCH = "Search";
    private static final String ACTION_NEWS = "News";
    public static final String ACTION_ACHIEVEMENTS = "AchievementCompleted";
    private final String ACTION_USER_FEEDBACK = "UserFeedback";
    /**
     * executeAction has no branch for this action. A PromptSetDefault link is still reported as
     * handled but posts nothing, and only isPromptDefault reacts to it.
     */
    private static final String ACTION_PROMPT_SET_DEFAULT = "PromptSetDefault";
    private static final String ACTION_QUICKSTART = "AddQuickStart";
    private static final String ACTION_BOOKMARK = "AddBookmark";
    private static final String ACTION_BOOKMARK_FOLDER = "AddBookmarkToFolder";

    /**
     * Used for the UrlManager lookup and passed into LaunchURLEvent.
     */
    private Context context;

    public DeepLinkHelper(Context context) {
        this.context = context;
    }

    // Check if intent has a deep link and handle action
    public boolean handledDeepLink(Intent intent) {
        // This becomes true for any URI with the right scheme and host, even when Action is
        // missing or unknown, so the caller treats the intent as consumed.
        boolean handled = false;
        Uri data = intent.getData();
        if (data != null && data.getScheme().equalsIgnoreCase(SCHEME)) {
            // Localytics handling
            if (HOST_LOCALYTICS.equalsIgnoreCase(data.getHost())) {
                handled = true;
                if (data.getQueryParameter(KEY_ACTION) != null) {
                    executeAction(data, data.getQueryParameter(KEY_ACTION));
                }
            }
        }
        return handled;
    }

    /**
     * Returns true only when scheme, host and Action=PromptSetDefault all match. A missing Action
     * gives false, because equalsIgnoreCase(null) is false.
     */
    public boolean isPromptDefault(Intent intent) {
        boolean promptDefault = false;
        Uri data = intent.getData();
        if (data != null && data.getScheme().equalsIgnoreCase(SCHEME)) {
            // Localytics handling
            if (HOST_LOCALYTICS.equalsIgnoreCase(data.getHost())
                    && ACTION_PROMPT_SET_DEFAULT.equalsIgnoreCase(data.getQueryParameter(KEY_ACTION))) {
                promptDefault = true;
            }
        }
        return promptDefault;
    }

    /**
     * url starts empty. The Link, Search and News branches fill it. The achievements and feedback
     * branches post their own events and leave it empty. An unmatched action also leaves it empty,
     * so the final check posts nothing.
     */
    private void executeAction(Uri data, String action) {
        String url = "";
        if (action.equalsIgnoreCase(ACTION_LINK)) {
            url = data.getQueryParameter(ACTION_LINK);
            // When StrUtil.safeEmpty reports the Link value empty, the method returns before
            // anything is posted.
            if (StrUtil.safeEmpty(url)) {
                return;
            }

            // Native page URLs are passed through unchanged, and every other link goes through
            // sanitizeUrl first.
            if (!NativePageUtils.isNativePage(url)) {
                url = UrlManager.getInstance(context).sanitizeUrl(url);
            }
        } else if (action.equalsIgnoreCase(ACTION_SEARCH)) {
            String query = data.getQueryParameter(ACTION_SEARCH);
            // A link without words loads nothing.
            url = query == null ? "" : UrlManager.getInstance(context).searchOrLoadUrl(query);
        } else if (action.equalsIgnoreCase(ACTION_NEWS)) {
            // Example: News=a b gives the search endpoint, then the query-param setting, then
            // a%20b, then &v=news. A link without words loads nothing.
            String news = data.getQueryParameter(ACTION_NEWS);
            url = news == null ? "" : SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH)
                    + SettingsManager.getInstance().readString(SettingDefinition.END_POINT_QUERY_PARAM)
                    + Uri.encode(news) + "&v=news";
        } else if (Features.supportsBonus() && action.equalsIgnoreCase(ACTION_ACHIEVEMENTS)) {
            OttoBus.getInstance().post(new ShowAchievementsEvent());
        } else if (action.equalsIgnoreCase(ACTION_USER_FEEDBACK)) {
            OttoBus.getInstance().post(new LaunchFeedbackEvent(false, true));
        }

        // The post happens once, after all the branches, so each URL-producing action shares this
        // single LaunchURLEvent path.
        if (!StrUtil.safeEmpty(url)) {
            OttoBus.getInstance().post(new LaunchURLEvent(context, url));
        }
    }
}
