package com.fennenex.browser.db.contracts;

import android.provider.BaseColumns;

public class FolderContract {

	/**
	 *
	 * This class holds the table definition of the
	 * SQLite table which holds the Entries for Bookmark Folders
	 *
	 */

	// Empty constructor
	private FolderContract(){}

	/**
	 * Class which holds all the columns for the bookmark folder db
	 */
	public static class FolderEntry implements BaseColumns {

		public static String TABLE_NAME = "Folder_Table";
		public static String COLUMN_NAME_FOLDER_ID = "folder_id";
		public static String COLUMN_NAME_NAME = "name";
		public static String COLUMN_NAME_PARENT_ID = "parent_id";
		public static String COLUMN_NAME_TREE_LEVEL = "tree_level";

	}

	/**
	 * Without IF NOT EXISTS, this throws if Folder_Table already exists. Inserts must supply name,
	 * parent_id and tree_level, while folder_id is assigned when omitted.
	 */
	public static final String BOOKMARK_FOLDER_TABLE_CREATE =  "CREATE TABLE "+  FolderEntry.TABLE_NAME +
			"( " + FolderEntry.COLUMN_NAME_FOLDER_ID + " INTEGER PRIMARY KEY," +
			FolderEntry.COLUMN_NAME_NAME + " TEXT NOT NULL," +
			FolderEntry.COLUMN_NAME_PARENT_ID + " INTEGER NOT NULL," +
			FolderEntry.COLUMN_NAME_TREE_LEVEL + " INTEGER NOT NULL);";

}
