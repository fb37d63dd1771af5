/*
 * Defines the SQLite schemas for two favicon tables, each keyed by a text url column. The
 * small-icon table also stores an integer timestamp that is used when pruning old rows, while the
 * large-icon table has none. The icon BLOB columns are nullable, so a row can exist without an
 * icon, which is why IconDb filters with IS NOT NULL.
 */
package com.fennenex.browser.db.contracts;

import android.provider.BaseColumns;

public class IconContract {


	/**
	 * Class which contains all the relavent columns for Favicons in our db
	 *
	 */

	public static class IconEntry implements BaseColumns {

		public static final String TABLE_NAME = "Favicon_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_URL = "url";
		public static final String COLUMN_NAME_FAVICON = "favicon";
		public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
	}

	/**
	 * Only url and timestamp are required; favicon may be inserted as null.
	 */
	public static final String FAVICON_TABLE_CREATE = "CREATE TABLE "
			+ IconEntry.TABLE_NAME + "( " + IconEntry.COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY, " + IconEntry.COLUMN_NAME_URL
			+ " TEXT NOT NULL," + IconEntry.COLUMN_NAME_FAVICON + " BLOB,"
			+ IconEntry.COLUMN_NAME_TIMESTAMP + " INTEGER NOT NULL);";

	/*
	 *  Entry for Large Favicons
	 *
	 */

	public static class LargeIconEntry implements BaseColumns {

		public static final String TABLE_NAME = "Favicon_Large_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_URL = "url";
		public static final String COLUMN_NAME_FAVLARGE_ICON = "largefavicon";
	}

	/**
	 * This table has no timestamp column, so large icons cannot be pruned by age the way small
	 * ones can.
	 */
	public static final String FAVICON_LARGE_TABLE_CREATE = "CREATE TABLE "
			+ LargeIconEntry.TABLE_NAME + "( " + LargeIconEntry.COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY, " + LargeIconEntry.COLUMN_NAME_URL
			+ " TEXT NOT NULL,"
			+ LargeIconEntry.COLUMN_NAME_FAVLARGE_ICON + " BLOB);";



}
