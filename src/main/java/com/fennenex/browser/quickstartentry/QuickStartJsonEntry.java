/*
 * Reads one quick start entry from a JSON object when built, storing its URL, title and static
 * name and turning its icon name into a drawable resource id; the getters only return these stored
 * values.
 */
package com.fennenex.browser.quickstartentry;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of res/raw/quickstartentries.json: {"url", "title", "staticName", "icon"}, where icon
 * names a drawable.
 */
public class QuickStartJsonEntry {

    private String url;
    private String title;
    private String staticName;
    private int iconDrawable;

    public QuickStartJsonEntry(Context context, JSONObject data) throws JSONException {
        url = data.getString("url");
        title = data.getString("title");
        staticName = data.getString("staticName");
        // getIdentifier gives 0 when no drawable has that name, so getIconDrawable can return 0; a
        // missing "icon" key makes getString throw JSONException before that lookup.
        iconDrawable = context.getResources().getIdentifier(data.getString("icon"), "drawable",
                context.getPackageName());
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getStaticName() {
        return staticName;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }
}
