/*
 * Defines the SQLite schemas for two history tables: search history and quick-navigation entries.
 * Each nested class holds a table name and its column names, and the CREATE string that follows
 * builds the statement from those constants. Both tables keep an integer timestamp and a visit
 * count next to the URL data. These statements use plain CREATE TABLE, so unlike IF NOT EXISTS,
 * running one again on a database that already has the table raises an SQLite error.
 */
package com.fennenex.browser.db.contracts;

public class HistoryContract {

	/**
	 *
	 * This class holds the table definitions of the
	 * SQLite tables which hold all the Search History and Quick Navagation History
	 *
	 */

	/**
	 * Class which holds all the columns for the searchhistory
	 */
	public static class HistoryEntry {
		public static final String TABLE_NAME = "Search_History_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_GO_TO_URL = "gotourl";
		public static final String COLUMN_NAME_DISPLAY_URL = "displayurl";
		public static final String COLUMN_NAME_SEARCH_TERM = "searchterm";
		/**
		 * Timestamps are stored in an INTEGER column, so callers write and compare them as
		 * numbers.
		 */
		public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
		public static final String COLUMN_NAME_NUMOFVISITS = "numofvisits";

	}

	/**
	 * Title is the only nullable column here, so an insert must supply gotourl, displayurl,
	 * searchterm, timestamp and numofvisits, while id is assigned as the rowid alias.
	 */
	public static final String SEARCH_HISTORY_TABLE_CREATE =  "CREATE TABLE "+   HistoryEntry.TABLE_NAME +
			"( " + HistoryEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY, " +
			HistoryEntry.COLUMN_NAME_TITLE + " TEXT," +
			HistoryEntry.COLUMN_NAME_GO_TO_URL + " TEXT NOT NULL," +
			HistoryEntry.COLUMN_NAME_DISPLAY_URL + " TEXT NOT NULL," +
			HistoryEntry.COLUMN_NAME_SEARCH_TERM + " TEXT NOT NULL," +
			HistoryEntry.COLUMN_NAME_TIMESTAMP + " INTEGER NOT NULL," +
			HistoryEntry.COLUMN_NAME_NUMOFVISITS + " INTEGER NOT NULL);";

	/**
	 *  Class which holds the data for the quick navagation table
	 *
	 */
	public static class MostVisitedEntry {
		public static final String TABLE_NAME = "Quicknav_Table";
		public static final String COLUMN_NAME_ID = "id";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_URL = "urlnoparams";
		public static final String COLUMN_NAME_HOSTNAME = "hostname";
		public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
		public static final String COLUMN_NAME_NUMOFVISITS = "numofvisits";

	}

	/**
	 * As in the search table, only title may be null; urlnoparams, hostname, timestamp and
	 * numofvisits are all required on insert.
	 */
	public static final String QUICKNAV_TABLE_CREATE =  "CREATE TABLE " + MostVisitedEntry.TABLE_NAME +
			"( " + MostVisitedEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY, " +
			MostVisitedEntry.COLUMN_NAME_TITLE + " TEXT," +
			MostVisitedEntry.COLUMN_NAME_URL + " TEXT NOT NULL," +
			MostVisitedEntry.COLUMN_NAME_HOSTNAME + " TEXT NOT NULL," +
			MostVisitedEntry.COLUMN_NAME_TIMESTAMP + " INTEGER NOT NULL," +
			MostVisitedEntry.COLUMN_NAME_NUMOFVISITS + " INTEGER NOT NULL);";


}
