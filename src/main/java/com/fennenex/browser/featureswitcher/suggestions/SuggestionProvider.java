/*
 * getSuggestions moves the work to a pool thread, where fetch builds the URL, requests it and
 * parses the array. The resulting list is then posted back to the UI thread for the handler.
 */
package com.fennenex.browser.featureswitcher.suggestions;

import android.content.Context;

import com.fennenex.browser.http.BaseWebContext;
import com.fennenex.browser.http.BaseWebResponse;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the suggestion endpoint (END_POINT_ASGS followed by the URL-encoded words) for suggestions,
 * a JSON array of strings, and hands them to the handler on the UI thread; none when the request
 * fails.
 */
public class SuggestionProvider {

    public interface SuggestionsHandler {
        void onSuggestionsFound(List<Suggestion> result);
    }

    public void getSuggestions(Context context, final String words, final SuggestionsHandler handler) {
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<Suggestion> result = fetch(words);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The handler gets an empty list on a failed request instead of being
                        // skipped, so it must be non-null.
                        handler.onSuggestionsFound(result);
                    }
                });
            }
        });
    }

    private List<Suggestion> fetch(String words) {
        List<Suggestion> result = new ArrayList<>();
        try {
            String url = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_ASGS)
                    + URLEncoder.encode(words, "UTF-8");
            BaseWebResponse response = new BaseWebContext().httpGet(url);
            // Only code 200 is parsed; any other code, e.g. 204, or a null response leaves the
            // list empty.
            if (response != null && response.getResponseCode() == 200) {
                JSONArray array = new JSONArray(response.getResponseString());
                for (int i = 0; i < array.length(); i++) {
                    // getString turns non-string entries into text, so ["a",1] gives the
                    // suggestions "a" and "1".
                    result.add(new Suggestion(array.getString(i)));
                }
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            // Drops anything parsed before the error, so a malformed answer never yields a partial
            // list.
            result.clear();
        }
        return result;
    }
}
