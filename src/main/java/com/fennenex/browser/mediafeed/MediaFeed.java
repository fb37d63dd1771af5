/*
 * fetchMediaFeedEndPoint requests a given URL off the UI thread and hands either the raw text or a
 * failure back on the UI thread. parseFinalJsonMediaFeed turns such text into feeds, channels and
 * content objects, reading every field through value. The static Apptimize maps are app-wide, and
 * getApptimizeFeedVariable checks an id against whichever map it is given. Constructing a
 * MediaFeed also refreshes the shared feed URL.
 */
package com.fennenex.browser.mediafeed;

import android.content.Context;

import com.apptimize.ApptimizeVar;
import com.fennenex.browser.http.BaseWebContext;
import com.fennenex.browser.http.BaseWebResponse;
import com.fennenex.browser.mediafeed.DataModel.Channels;
import com.fennenex.browser.mediafeed.DataModel.ContentObjects;
import com.fennenex.browser.mediafeed.DataModel.MediaFeeds;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches the media feed ({"feeds":[...]}) and parses it into MediaFeeds with their Channels and
 * ContentObjects. The Apptimize variables decide which template feeds and which content objects
 * of static feeds are shown.
 */
public class MediaFeed {

    /** Template feeds by id; a feed shows when its variable is true. */
    public static Map<String, ApptimizeVar<Boolean>> apptimizeFeedItemsVarMap = new HashMap<>();
    /** Content objects of static feeds by id; one shows when its variable is true. */
    public static Map<String, ApptimizeVar<Boolean>> apptimizeContentObjectsVarMap = new HashMap<>();
    /** The app's own presets (staticName of res/raw/quickstartentries.json): always shown. */
    public static Set<String> presetChannelExclusionSet = new HashSet<>(Arrays.asList("wikipedia", "openstreetmap", "gutenberg", "weather"));

    static {
        // Each template feed gets a boolean variable that defaults to true, so every feed shows
        // until an experiment sets its variable false.
        for (String feedId : new String[] {"top_stories", "videos", "travel", "headlines", "apps", "topics"}) {
            apptimizeFeedItemsVarMap.put(feedId, ApptimizeVar.createBoolean(feedId, true));
        }
        // Likewise, each listed content object defaults to shown.
        for (String contentObjectId : new String[] {"app-weather", "app-maps", "app-music", "app-games"}) {
            apptimizeContentObjectsVarMap.put(contentObjectId, ApptimizeVar.createBoolean(contentObjectId, true));
        }
    }

    private final Context context;
    private final MediaFeedListener listener;
    private final MediaFeedExceptionListener exceptionListener;

    public MediaFeed(Context context, MediaFeedListener listener, MediaFeedExceptionListener exceptionListener) {
        this.context = context;
        this.listener = listener;
        this.exceptionListener = exceptionListener;
        // endpointMediaFeedUrl is static, so each new MediaFeed overwrites it for every reader;
        // the last one constructed wins.
        DynamicContentConstants.endpointMediaFeedUrl = DynamicContentConstants.readEndpointMediaFeedUrl();
    }

    /**
     * True when the map has a variable for id and its value is true.
     */
    public static boolean getApptimizeFeedVariable(String id, Map<String, ApptimizeVar<Boolean>> varMap) {
        // An id absent from the map gives false, e.g. "wikipedia" in apptimizeFeedItemsVarMap.
        // Boolean.TRUE.equals also turns a null value into false instead of throwing.
        ApptimizeVar<Boolean> var = varMap.get(id);
        return var != null && Boolean.TRUE.equals(var.value());
    }

    /**
     * Fetches on the pool; the raw answer, or the failure, is handed on on the UI thread.
     */
    public void fetchMediaFeedEndPoint(final String url) {
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The request blocks only the pool thread; just its outcome is posted to the UI
                // thread, so the listeners may touch views.
                final BaseWebResponse response = new BaseWebContext().httpGet(url);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one listener is told per fetch. A null response or any code of
                        // 300 or more, such as 302, goes to exceptionListener; codes below 300 go
                        // to listener with the body text.
                        if (response == null || response.getResponseCode() >= 300) {
                            exceptionListener.onMediaFeedExceptionReceived();
                        } else {
                            listener.mediaFeedResponseReceived(response.getResponseString());
                        }
                    }
                });
            }
        });
    }

    /**
     * The feeds in answer order, or null when the answer is not a feed. A channel's mediaFeedId
     * is its feed's id.
     */
    public List<MediaFeeds> parseFinalJsonMediaFeed(String json) {
        try {
            List<MediaFeeds> feeds = new ArrayList<>();
            // Throws JSONException, and so yields null, when the text is not a JSON object or has
            // no "feeds" array.
            JSONArray feedsJson = new JSONObject(json).getJSONArray("feeds");
            for (int i = 0; i < feedsJson.length(); i++) {
                // A non-object element, or any failure inside a channel, aborts the whole parse:
                // the method returns null, never a partial list.
                JSONObject feedJson = feedsJson.getJSONObject(i);
                MediaFeeds feed = new MediaFeeds();
                feed.setId(value(feedJson, "id"));
                feed.setHeading(value(feedJson, "heading"));
                feed.setSubHeading(value(feedJson, "subHeading"));
                feed.setLayoutType(value(feedJson, "layoutType"));
                feed.setHeadingBgColor(value(feedJson, "headingBgColor"));
                feed.setHeadingTextColor(value(feedJson, "headingTextColor"));
                feed.setHeadingSize(value(feedJson, "headingSize"));
                feed.setSubHeadingBgColor(value(feedJson, "subHeadingBgColor"));
                feed.setSubHeadingTextColor(value(feedJson, "subHeadingTextColor"));
                feed.setSubHeadingSize(value(feedJson, "subHeadingSize"));
                feed.setBodyBgColor(value(feedJson, "bodyBgColor"));
                // optJSONArray gives null when "channels" is absent or not an array, and then
                // setChannels is never called.
                JSONArray channelsJson = feedJson.optJSONArray("channels");
                if (channelsJson != null) {
                    List<Channels> channels = new ArrayList<>();
                    for (int c = 0; c < channelsJson.length(); c++) {
                        // Trace: {"feeds":[{"id":"videos","channels":[{"id":"c1"}]}]} gives one
                        // feed "videos" whose single channel "c1" has mediaFeedId "videos" and
                        // every other field null.
                        channels.add(parseChannel(channelsJson.getJSONObject(c), feed.getId()));
                    }
                    feed.setChannels(channels);
                }
                feeds.add(feed);
            }
            return feeds;
        } catch (JSONException | ClassCastException e) {
            // A ClassCastException while filling the models is handled like malformed JSON: it is
            // printed, and the caller gets null and must check for it.
            e.printStackTrace();
            return null;
        }
    }

    private Channels parseChannel(JSONObject channelJson, String mediaFeedId) throws JSONException {
        Channels channel = new Channels();
        channel.setId(value(channelJson, "id"));
        channel.setStatus(value(channelJson, "status"));
        channel.setName(value(channelJson, "name"));
        channel.setCardLayoutType(value(channelJson, "cardLayoutType"));
        channel.setMediaFeedId(mediaFeedId);
        channel.setNameBgColor(value(channelJson, "nameBgColor"));
        channel.setNameTextColor(value(channelJson, "nameTextColor"));
        channel.setNameTextSize(value(channelJson, "nameTextSize"));
        channel.setTitleColor(value(channelJson, "titleColor"));
        channel.setTitleSize(value(channelJson, "titleSize"));
        channel.setDescriptionColor(value(channelJson, "descriptionColor"));
        channel.setDescriptionSize(value(channelJson, "descriptionSize"));
        channel.setSourceColor(value(channelJson, "sourceColor"));
        channel.setSourceSize(value(channelJson, "sourceSize"));
        channel.setCardSizeWidth(value(channelJson, "cardSizeWidth"));
        channel.setCardSizeHeight(value(channelJson, "cardSizeHeight"));
        channel.setCardShadow(value(channelJson, "cardShadow"));
        channel.setCardOverlayImage(value(channelJson, "cardOverlayImage"));
        // A missing or non-array contentObjects leaves setContentObjects uncalled, while an empty
        // array sets an empty list.
        JSONArray contentObjectsJson = channelJson.optJSONArray("contentObjects");
        if (contentObjectsJson != null) {
            ArrayList<ContentObjects> contentObjects = new ArrayList<>();
            for (int o = 0; o < contentObjectsJson.length(); o++) {
                // getJSONObject throws for a non-object entry, which propagates out of
                // parseChannel and voids the whole feed list.
                JSONObject objectJson = contentObjectsJson.getJSONObject(o);
                ContentObjects contentObject = new ContentObjects();
                contentObject.setId(value(objectJson, "id"));
                contentObject.setTitle(value(objectJson, "title"));
                contentObject.setDescription(value(objectJson, "description"));
                contentObject.setSourceText(value(objectJson, "sourceText"));
                contentObject.setSourceImage(value(objectJson, "sourceImage"));
                contentObject.setThumbnailImage(value(objectJson, "thumbnailImage"));
                contentObject.setDestinationUrl(value(objectJson, "destinationUrl"));
                contentObject.setDurationInSeconds(value(objectJson, "durationInSeconds"));
                contentObjects.add(contentObject);
            }
            channel.setContentObjects(contentObjects);
        }
        return channel;
    }

    /** The JSON-typed value of name, or null when it is absent or JSON null. */
    private static Object value(JSONObject json, String name) {
        // isNull covers both an absent key and JSON null. opt keeps the JSON type, so
        // "headingSize":18 arrives as Integer 18 and "cardShadow":true as Boolean true, not as
        // strings.
        return json.isNull(name) ? null : json.opt(name);
    }
}
