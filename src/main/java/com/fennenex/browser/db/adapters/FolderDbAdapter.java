/*
 * Moves legacy bookmark folders into the shared folder table, with the table and column names
 * taken from FolderContract.
 */
package com.fennenex.browser.db.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.fennenex.browser.db.contracts.FolderContract.FolderEntry;

public class FolderDbAdapter implements DbAdapter {
    private static final String LEGACY_DATABASE_NAME = "NtentDbFolder";

    @Override
    public String getLegacyDbName() {
        return LEGACY_DATABASE_NAME;
    }

    @Override
    public void copyOverTables(SQLiteDatabase sqLiteDatabase) {
        //The folder with id 1 is not copied.
        sqLiteDatabase.execSQL(String.format("INSERT INTO %s  (%s, %s, %s, %s) SELECT %s, %s, %s, %s FROM %s WHERE %s != '1'",
                FolderEntry.TABLE_NAME, FolderEntry.COLUMN_NAME_FOLDER_ID, FolderEntry.COLUMN_NAME_PARENT_ID,
                FolderEntry.COLUMN_NAME_TREE_LEVEL, FolderEntry.COLUMN_NAME_NAME,
                FolderEntry.COLUMN_NAME_FOLDER_ID, FolderEntry.COLUMN_NAME_PARENT_ID,
                FolderEntry.COLUMN_NAME_TREE_LEVEL, FolderEntry.COLUMN_NAME_NAME,
                LEGACY_DATABASE_NAME + "." +FolderEntry.TABLE_NAME, FolderEntry.COLUMN_NAME_FOLDER_ID));
    }
}
