/*
 * Moves small and large favicons from the attached legacy favicon database into Favicon_Table and
 * Favicon_Large_Table.
 */
package com.fennenex.browser.db.adapters;

import android.database.sqlite.SQLiteDatabase;

public class IconDbAdapter implements DbAdapter {
    private static final String LEGACY_DATABASE_NAME = "NtentDbFavicon";
    @Override
    public String getLegacyDbName() {
        return LEGACY_DATABASE_NAME;
    }

    @Override
    public void copyOverTables(SQLiteDatabase sqLiteDatabase) {
        // Both statements share the caller's single transaction, so a failure in the second also
        // undoes the first; ids are not copied.
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s (%s, %s, %s) SELECT %s, %s, %s FROM %s",
                "Favicon_Table", "favicon", "timestamp", "url", "favicon", "timestamp", "url",
                LEGACY_DATABASE_NAME + "." + "Favicon_Table"));
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s (%s, %s) SELECT %s, %s FROM %s",
                "Favicon_Large_Table", "largefavicon", "url", "largefavicon",
                "url", LEGACY_DATABASE_NAME + "." + "Favicon_Large_Table"));
    }
}
