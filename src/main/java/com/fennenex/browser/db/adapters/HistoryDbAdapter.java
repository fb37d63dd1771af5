/*
 * Supplies the legacy history database's name and copies its search history and most-visited rows
 * into the same-named tables of the current database.
 */
package com.fennenex.browser.db.adapters;

import android.database.sqlite.SQLiteDatabase;

public class HistoryDbAdapter implements DbAdapter {
    private static final String LEGACY_DATABASE_NAME = "NtentDbHistory";

    @Override
    public String getLegacyDbName() {
        return LEGACY_DATABASE_NAME;
    }

    /**
     * Search history and most visited rows are copied without their ids, which are reassigned.
     */
    @Override
    public void copyOverTables(SQLiteDatabase sqLiteDatabase) {
        // The source is qualified as NtentDbHistory.Search_History_Table, so the legacy file must
        // already be attached under that schema name. Rows are appended to any already present,
        // with no duplicate check.
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s, %s FROM %s",
                "Search_History_Table", "title", "gotourl", "displayurl", "searchterm", "timestamp", "numofvisits",
                "title", "gotourl", "displayurl", "searchterm", "timestamp", "numofvisits",
                LEGACY_DATABASE_NAME + "." + "Search_History_Table"));
        // The same copy for Quicknav_Table, over its five named columns.
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s",
                "Quicknav_Table", "title", "urlnoparams", "hostname", "timestamp", "numofvisits",
                "title", "urlnoparams", "hostname", "timestamp", "numofvisits",
                LEGACY_DATABASE_NAME + "." + "Quicknav_Table"));
    }
}
