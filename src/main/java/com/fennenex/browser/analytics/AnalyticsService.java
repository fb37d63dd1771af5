package com.fennenex.browser.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.http.BaseWebContext;
import com.fennenex.browser.http.BaseWebResponse;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.AnalyticsUtils;
import com.fennenex.browser.utils.NtentThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the queued analytics events of Analytics_Table to END_POINT_ANALYTICS. Queued are the
 * events stored after the last one the collector accepted (answered below 300); the rows stay, as
 * the session count is read from them.
 */
public class AnalyticsService {

    private static final String PREFS_NAME = "analytics.prefs";
    private static final String KEY_LAST_SENT_ID = "lastSentEventId";

    /** Sends on the pool thread; returns at once. */
    public static void fireOffAnalyticsRequest(final Context context) {
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendQueuedEvents(context.getApplicationContext());
            }
        });
    }

    /**
     * POSTs {uid, sessionId, events: [{id, event, group, extras, timestamp}, ...]}.
     */
    private static synchronized void sendQueuedEvents(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<JSONObject> queued = DbManager.getAnalyticsManager().getEventsAfter(prefs.getLong(KEY_LAST_SENT_ID, 0));
        if (queued.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        long lastId;
        try {
            body.put("uid", AnalyticsUtils.getUid());
            body.put("sessionId", AnalyticsUtils.getSessionId(context));
            body.put("events", new JSONArray(queued));
            lastId = queued.get(queued.size() - 1).getLong("id");
        } catch (JSONException e) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        String url = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_ANALYTICS);
        BaseWebResponse response = new BaseWebContext().httpPost(url, body, headers);
        if (response != null && response.getResponseCode() < 300) {
            prefs.edit().putLong(KEY_LAST_SENT_ID, lastId).commit();
        }
    }
}
