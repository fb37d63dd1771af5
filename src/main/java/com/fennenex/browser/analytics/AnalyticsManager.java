/*
 * Writes events as rows of Analytics_Table and reads them back two ways: timestamps in order, to
 * count sessions, and whole rows past a given id, to build the JSON that is sent upstream. Each of
 * its three methods is synchronized on the instance, so an insert cannot interleave with a read
 * that is walking a cursor. The database handle is supplied by the caller and is only queried and
 * inserted into here.
 */
package com.fennenex.browser.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.contracts.AnalyticsContract.AnalyticsEntry;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores analytics events in Analytics_Table of the shared database.
 */
public class AnalyticsManager {

    private Context context;
    /**
     * The caller's open database; nothing here opens or closes it.
     */
    private SQLiteDatabase db;

    public AnalyticsManager(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
    }

    /**
     * Copies the four fields into a row. No id is put here, and the value returned by insert is
     * not used.
     */
    public synchronized void addTestEvent(AnalyticsModel model) {
        ContentValues values = new ContentValues();
        values.put(AnalyticsEntry.COLUMN_NAME_TIMESTAMP, model.timestamp);
        values.put(AnalyticsEntry.COLUMN_NAME_GROUP, model.group);
        values.put(AnalyticsEntry.COLUMN_NAME_EVENT, model.event);
        values.put(AnalyticsEntry.COLUMN_NAME_EXTRAS, model.extras);
        db.insert(AnalyticsEntry.TABLE_NAME, null, values);
    }

    /**
     * A session is a run of stored events with no gap longer than the ANALYTICS_SESSION_TIMER
     * setting (5 minutes by default) between one event and the next.
     */
    public synchronized int getSessionsCount() {
        // Compared with the difference between neighbouring stored timestamps, so it shares their
        // unit.
        long timeout = SettingsManager.getInstance().readLong(SettingDefinition.ANALYTICS_SESSION_TIMER);
        Cursor cursor = db.query(AnalyticsEntry.TABLE_NAME,
                new String[]{AnalyticsEntry.COLUMN_NAME_TIMESTAMP}, null, null, null, null,
                AnalyticsEntry.COLUMN_NAME_TIMESTAMP + " ASC");
        int sessions = 0;
        // last starts at 0 but is only compared once sessions is nonzero, so the first row always
        // opens a session.
        long last = 0;
        while (cursor.moveToNext()) {
            long timestamp = cursor.getLong(0);
            // With a timeout of 300000, timestamps 0, 100000, 500000 and 550000 give gaps of
            // 100000 (same session), 400000 (new session) and 50000 (same session), so 2 sessions.
            // A gap exactly equal to the timeout stays in the session.
            if (sessions == 0 || timestamp - last > timeout) {
                sessions++;
            }
            last = timestamp;
        }
        cursor.close();
        // An empty table gives 0.
        return sessions;
    }

    /**
     * The events stored after the row with the given id, oldest first, each as {id, event, group,
     * extras (the JSON array of its arguments), timestamp}.
     */
    public synchronized List<JSONObject> getEventsAfter(long id) {
        List<JSONObject> events = new ArrayList<>();
        // Strictly greater ids, in ascending order, so a caller that passes the last id it handled
        // gets only newer rows.
        Cursor cursor = db.query(AnalyticsEntry.TABLE_NAME,
                new String[]{AnalyticsEntry.COLUMN_NAME_ID, AnalyticsEntry.COLUMN_NAME_EVENT,
                        AnalyticsEntry.COLUMN_NAME_GROUP, AnalyticsEntry.COLUMN_NAME_EXTRAS,
                        AnalyticsEntry.COLUMN_NAME_TIMESTAMP},
                AnalyticsEntry.COLUMN_NAME_ID + " > ?", new String[]{String.valueOf(id)}, null, null,
                AnalyticsEntry.COLUMN_NAME_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                event.put("id", cursor.getLong(0));
                event.put("event", cursor.getString(1));
                event.put("group", cursor.getString(2));
                // The extras column has to hold the text of a JSON array.
                event.put("extras", new JSONArray(cursor.getString(3)));
                event.put("timestamp", cursor.getLong(4));
                events.add(event);
            }
        } catch (JSONException e) {
            // A parse failure stops the loop; the events built before it are still returned, and
            // the rest are not.
            e.printStackTrace();
        } finally {
            // Runs on both paths, so the cursor is closed even after a JSON error.
            cursor.close();
        }
        return events;
    }
}
