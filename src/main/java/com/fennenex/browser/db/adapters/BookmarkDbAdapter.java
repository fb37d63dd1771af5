/*
 * Moves legacy bookmarks into Bookmark_Table, letting new ids be assigned.
 */
package com.fennenex.browser.db.adapters;

import android.database.sqlite.SQLiteDatabase;

public class BookmarkDbAdapter implements DbAdapter {
    private static final String LEGACY_DATABASE_NAME = "NtentDbBookmark";

    @Override
    public void copyOverTables(SQLiteDatabase sqLiteDatabase) {
        // url is UNIQUE in the target, so a repeated url makes this INSERT throw; DbManager then
        // rolls the copy back and keeps the legacy file.
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s  (%s, %s, %s) SELECT %s, %s, %s FROM %s",
                "Bookmark_Table", "url", "folder_id", "name",
                "url", "folder_id", "name", LEGACY_DATABASE_NAME + "." + "Bookmark_Table"));
    }

    @Override
    public String getLegacyDbName() {
        return LEGACY_DATABASE_NAME;
    }
}
