/*
 * Builds a text block of the newest analytics events for the feedback mail. It runs one query on
 * the analytics table, sorted newest timestamp first and capped at MAX_EVENTS rows, then writes
 * one line per row under a header.
 */
package com.fennenex.browser.ui.activity;

import android.database.Cursor;

import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.db.contracts.AnalyticsContract.AnalyticsEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The most recent analytics events, as text for the feedback mail.
 */
public class EventsForFeedback {

    /**
     * Passed to the query as its LIMIT, so the text holds at most 20 events; fewer rows, or none,
     * just give fewer lines after the header.
     */
    static final int MAX_EVENTS = 20;

    public static String feedbackEventsStringBuiler() {
        StringBuilder events = new StringBuilder("Recent Events:\n");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Cursor cursor = DbManager.getInstance().getDb().query(AnalyticsEntry.TABLE_NAME,
                new String[]{AnalyticsEntry.COLUMN_NAME_TIMESTAMP, AnalyticsEntry.COLUMN_NAME_EVENT,
                        AnalyticsEntry.COLUMN_NAME_EXTRAS},
                null, null, null, null, AnalyticsEntry.COLUMN_NAME_TIMESTAMP + " DESC", String.valueOf(MAX_EVENTS));
        while (cursor.moveToNext()) {
            // Columns are read by their position in the projection: 0 is the timestamp in epoch
            // millis, formatted in the device's locale and time zone, 1 the event, 2 the extras; a
            // null extras value is appended by StringBuilder as the text "null".
            events.append(dateFormat.format(new Date(cursor.getLong(0)))).append(" ")
                    .append(cursor.getString(1)).append(" ").append(cursor.getString(2)).append("\n");
        }
        cursor.close();
        return events.toString();
    }
}
