/*
 * Defines the SQLite schema for quick-start entries, including a name, a URL, an ordering value, a
 * deletable flag and a thumbnail URL. It also provides an ALTER statement that adds the
 * thumbnailUrl column to a table created before that column existed.
 */
package com.fennenex.browser.db.contracts;

import android.provider.BaseColumns;

public class QuickStartContract {

	/**
	 * Column information for our quickstarts
	 *
	 */

	public static class QuickStartEntry implements BaseColumns {

		public static final String TABLE_NAME = "Entries_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_URL = "url";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_DISPLAY_ORDER = "displayorder";
		public static final String COLUMN_NAME_DELETEABLE = "deletable";
		public static final String COLUMN_NAME_STATIC_NAME = "staticName";
		public static final String COLUMN_NAME_THUMBNAILURL = "thumbnailUrl";
	}

	/**
	 * The UNIQUE constraint on staticName rejects a second row with the same non-null value, while
	 * SQLite still allows several NULLs. The displayorder and deletable columns are nullable.
	 */
	public static final String QUICKSTART_TABLE_CREATE = "CREATE TABLE "
			+ QuickStartEntry.TABLE_NAME + "( " + QuickStartEntry.COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY, " + QuickStartEntry.COLUMN_NAME_URL
			+ " TEXT NOT NULL,"
			+ QuickStartEntry.COLUMN_NAME_NAME + " TEXT NOT NULL,"
			+ QuickStartEntry.COLUMN_NAME_DISPLAY_ORDER + " INTEGER,"
			+ QuickStartEntry.COLUMN_NAME_DELETEABLE + " BOOLEAN,"
			+ QuickStartEntry.COLUMN_NAME_STATIC_NAME + " TEXT UNIQUE,"
			+ QuickStartEntry.COLUMN_NAME_THUMBNAILURL + " TEXT);";

	/**
	 * This only suits a table that lacks thumbnailUrl; a table built with the CREATE statement
	 * above already has that column, so running this on it fails with a duplicate column error.
	 */
	public static final String QUICKSTART_TABLE_ALTER_VER1 = "ALTER TABLE " +
			QuickStartEntry.TABLE_NAME + " ADD COLUMN " +
			QuickStartEntry.COLUMN_NAME_THUMBNAILURL + " TEXT;";

}
