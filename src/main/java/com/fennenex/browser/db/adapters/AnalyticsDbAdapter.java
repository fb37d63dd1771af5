/*
 * Copies analytics events, tab-mode records and data-usage rows from the attached legacy analytics
 * database into the same-named tables. DbManager attaches the file under getLegacyDbName before
 * calling copyOverTables inside a transaction.
 */
package com.fennenex.browser.db.adapters;

import android.database.sqlite.SQLiteDatabase;

public class AnalyticsDbAdapter implements DbAdapter {
    private static final String LEGACY_DATABASE_NAME = "NtentDbAnalytics";
    @Override
    public String getLegacyDbName() {
        return LEGACY_DATABASE_NAME;
    }

    @Override
    public void copyOverTables(SQLiteDatabase sqLiteDatabase) {
        // id is left out, so each copied row gets a new INTEGER PRIMARY KEY; the INSERT and SELECT
        // lists pair columns in the same order.
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s (%s, %s, %s, %s) SELECT %s, %s, %s, %s FROM %s",
                "Analytics_Table", "event", "extras", "event_group", "event_timestamp",
                "event", "extras", "event_group", "event_timestamp",
                LEGACY_DATABASE_NAME + "." + "Analytics_Table"));

        sqLiteDatabase.execSQL(String.format("INSERT INTO %s (%s, %s, %s) SELECT %s, %s, %s FROM %s",
                "Tab_Mode_Table", "tabmode", "resume", "event_timestamp",
                "tabmode", "resume", "event_timestamp",
                LEGACY_DATABASE_NAME + "." + "Tab_Mode_Table"));

        sqLiteDatabase.execSQL(String.format("INSERT INTO %s (%s, %s) SELECT %s, %s FROM %s",
                "Data_Useage_Table", "data_used", "uptime_timestamp",
                "data_used", "uptime_timestamp",
                LEGACY_DATABASE_NAME + "." + "Data_Useage_Table"));
    }
}
