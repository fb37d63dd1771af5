/*
 * Contract each legacy migrator meets: its file name and its table copy.
 */
package com.fennenex.browser.db.adapters;

import android.database.sqlite.SQLiteDatabase;

public interface DbAdapter {
    public String getLegacyDbName();
    public void copyOverTables(SQLiteDatabase sqLiteDatabase);
}
