/*
 * Defines the SQLite schemas for three analytics tables: tab mode events, data usage samples and
 * general analytics events. Each nested class holds one table's name and column names, and the
 * matching CREATE string is built from those constants, so renaming a constant also changes the
 * generated SQL. Every statement uses CREATE TABLE IF NOT EXISTS, so running it again on a
 * database that already has the table does nothing. The private constructor stops the outer class
 * from being instantiated.
 */
package com.fennenex.browser.db.contracts;

import android.provider.BaseColumns;

public class AnalyticsContract {


	// Empty constructor
	private AnalyticsContract() {
	}

	public static class TabEntry implements BaseColumns {

		public static final String TABLE_NAME = "Tab_Mode_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_RESUME = "resume";
		public static final String COLUMN_NAME_TIMESTAMP = "event_timestamp";
		public static final String COLUMN_NAME_ENUM_MODE = "tabmode";

	}

	/**
	 * Under SQLite's type affinity rules, the BOOLEAN and TIMESTAMP declared types store values
	 * with NUMERIC affinity. The INTEGER PRIMARY KEY id column aliases the rowid, so an insert
	 * without an id has one assigned.
	 */
	public static final String TAB_MODE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TabEntry.TABLE_NAME + "( " + TabEntry.COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY, " + TabEntry.COLUMN_NAME_RESUME
			+ " BOOLEAN NOT NULL,"
			+ TabEntry.COLUMN_NAME_TIMESTAMP + " TIMESTAMP NOT NULL,"
			+ TabEntry.COLUMN_NAME_ENUM_MODE + " BOOLEAN NOT NUll);";

	public static class DataUsedEntry implements BaseColumns {

		public static final String TABLE_NAME = "Data_Useage_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_UPTIME = "uptime_timestamp";
		public static final String COLUMN_NAME_DATA_USED = "data_used";
	}

	/**
	 * An insert must supply both uptime_timestamp and data_used, because each is NOT NULL; the id
	 * is assigned automatically.
	 */
	public static final String DATA_USED_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ DataUsedEntry.TABLE_NAME
			+ "("
			+ DataUsedEntry.COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY, "
			+ DataUsedEntry.COLUMN_NAME_UPTIME
			+ " TIMESTAMP NOT NULL," + DataUsedEntry.COLUMN_NAME_DATA_USED + " INTEGER NOT NUll);";




	public static class AnalyticsEntry implements BaseColumns {

		public static final String TABLE_NAME = "Analytics_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_TIMESTAMP = "event_timestamp";
		public static final String COLUMN_NAME_GROUP = "event_group";
		public static final String COLUMN_NAME_EVENT = "event";
		public static final String COLUMN_NAME_EXTRAS = "extras";

	}

	/**
	 * Every column except id is NOT NULL, so an event row with no extras must still supply a value
	 * for that column, or the insert fails.
	 */
	public static final String ANALYTICS_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ AnalyticsEntry.TABLE_NAME
			+ "( "
			+ AnalyticsEntry.COLUMN_NAME_ID
			+ " INTEGER PRIMARY KEY, "
			+ AnalyticsEntry.COLUMN_NAME_TIMESTAMP
			+ " TIMESTAMP NOT NULL,"
			+ AnalyticsEntry.COLUMN_NAME_GROUP
			+ " TEXT NOT NULL,"
			+ AnalyticsEntry.COLUMN_NAME_EVENT
			+ " TEXT NOT NULL," + AnalyticsEntry.COLUMN_NAME_EXTRAS
			+ " TEXT NOT NULL);";




}
