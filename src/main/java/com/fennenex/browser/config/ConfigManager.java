/*
 * fetchEndpoints hands fetch to a pool thread. fetch requests the configured endpoint with the
 * screen density and writes each key of the JSON answer into the setting of that name. Only when
 * every key has been stored does it mark CONFIG_SETTINGS_FETCHED; the listener then learns the
 * outcome.
 */
package com.fennenex.browser.config;

import android.content.Context;

import com.fennenex.browser.http.BaseWebContext;
import com.fennenex.browser.http.BaseWebResponse;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.NtentThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Fetches the app's configuration from END_POINT_PRODUCTION: a JSON object that maps setting
 * names (SettingDefinition constants) to their values, which are stored into those settings.
 */
public class ConfigManager {

    /** Told on the pool thread when a fetch has ended, whether or not it stored anything. */
    public interface EndpointsListener {
        void onEndpointsFetched(boolean fetched);
    }

    private static ConfigManager sInstance;

    private ConfigManager() {
    }

    /**
     * Lazily makes the single instance under the class lock; the context is neither kept nor read.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public void fetchEndpoints(final EndpointsListener listener, final int densityDpi) {
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean fetched = fetch(densityDpi);
                if (listener != null) {
                    listener.onEndpointsFetched(fetched);
                }
            }
        });
    }

    private boolean fetch(int densityDpi) {
        String url = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_PRODUCTION);
        // The density goes into the query, e.g. densityDpi 480 makes the request end in
        // ?densityDpi=480.
        BaseWebResponse response = new BaseWebContext().httpGet(url + "?densityDpi=" + densityDpi);
        // A null response (the request could not be made) or any code of 300 or more, redirects
        // such as 302 included, counts as a failed fetch.
        if (response == null || response.getResponseCode() >= 300) {
            return false;
        }
        try {
            JSONObject config = new JSONObject(response.getResponseString());
            for (Iterator<String> names = config.keys(); names.hasNext(); ) {
                String name = names.next();
                // A key that names no SettingDefinition makes valueOf throw
                // IllegalArgumentException; keys stored before it keep their new values, yet the
                // fetch reports false. getString turns non-string JSON values into text, so 5 is
                // stored as "5".
                SettingsManager.getInstance().getSetting(SettingDefinition.valueOf(name)).set(config.getString(name));
            }
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
        // Reached only when every key was stored, so a partial or failed fetch never sets this
        // flag.
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_SETTINGS_FETCHED).set(true);
        return true;
    }
}
