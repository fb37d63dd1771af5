/*
 * Moves legacy quick-start entries into Entries_Table; thumbnailUrl is not copied, so moved rows
 * hold NULL there.
 */
package com.fennenex.browser.db.adapters;

import android.database.sqlite.SQLiteDatabase;

public class QuickstartDbAdapter implements DbAdapter {
    private static final String LEGACY_DATABASE_NAME = "NtentDbQuickStartEntries";

    @Override
    public String getLegacyDbName() {
        return LEGACY_DATABASE_NAME;
    }

    @Override
    public void copyOverTables(SQLiteDatabase sqLiteDatabase) {
        // Only rows with a NULL staticName are taken; those with a staticName stay behind, and
        // NULLs never clash with the UNIQUE constraint on staticName.
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s  (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s WHERE %s IS NULL",
                "Entries_Table", "deletable", "displayorder",
                "name", "staticName", "url",
                "deletable", "displayorder",
                "name", "staticName", "url",
                LEGACY_DATABASE_NAME + "." + "Entries_Table", "staticName"));
    }
}
