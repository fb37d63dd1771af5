/*
 * Stores and reads favicons in two SQLite tables through a database handle that the caller
 * supplies: Favicon_Table holds small icons with a timestamp, and Favicon_Large_Table holds large
 * ones. Writes work as upserts: the row for a url is looked up, updated by its id if found, and
 * inserted otherwise. Reads convert cursor rows into Favicon or FaviconLarge objects. The
 * public-facing methods are synchronized on the instance, so calls on one IconDb run one at a
 * time, and the unsynchronized helpers are only called from inside them.
 */
package com.fennenex.browser.favicon;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennenex.browser.utils.URLUtils;

import java.util.ArrayList;

public class IconDb {

	private SQLiteDatabase mDb;
	/**
	 * These names match the columns in IconContract, and the cursor mappers look those columns up
	 * by name.
	 */
	private static String[] FAV_COLUMNS = { "id", "url", "favicon",
			"timestamp" };
	private static String[] FAVLARGE_COLUMNS = { "id", "url", "largefavicon" };

	public IconDb(SQLiteDatabase db) {
		this.mDb = db;
	}

	/**
	 * For example, if a row for the url already exists, its favicon and timestamp are overwritten
	 * in place; if not, a new row is added.
	 */
	synchronized void replaceFavicon(String url, byte[] smallFavicon,
									 long timestamp) {
		Cursor cursor = getFaviconUpdate(url, "Favicon_Table", FAV_COLUMNS);
		if (cursor != null) {
			// The cursor is already on its first row, so only that row's id is updated, even when
			// several rows share the url.
			int _id = cursor.getInt(cursor.getColumnIndex("id"));
			ContentValues updateValues = contentValuesPutSmall(url, smallFavicon,
					timestamp);
			mDb.update("Favicon_Table", updateValues, 	"id = " + _id,
					null);
			// The cursor is closed only here, because getFaviconUpdate has already closed an empty
			// cursor and returned null instead.
			cursor.close();
		} else {
			// Java monitors are reentrant, so calling the synchronized addFavicon while already
			// holding this lock does not block.
			addFavicon(url, smallFavicon, timestamp);
		}
	}

	synchronized void replaceLargeFaviconIcon(String url, byte[] largeFavicon) {
		Cursor cursor = getFaviconUpdate(url, "Favicon_Large_Table",
				FAVLARGE_COLUMNS);
		if (cursor != null) {
			int _id = cursor.getInt(cursor.getColumnIndex("id"));
			ContentValues updateValues = contentValuesPutLarge(url, largeFavicon);
			mDb.update("Favicon_Large_Table", updateValues
					, "id = " + _id, null);
			cursor.close();
		} else {
			addLargeFavicon(url, largeFavicon);
		}
	}

	synchronized ArrayList<Favicon> getAllFavicons() {
		ArrayList<Favicon> faviconList = new ArrayList<Favicon>();
		String selectQuery = "SELECT * FROM Favicon_Table";
		Cursor cursor = mDb.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Favicon favicon = getFaviconFromCursor(cursor);
				faviconList.add(favicon);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return faviconList;
	}

	synchronized Favicon getFavicon(String url) {
		Cursor cursor = queryDb("url = ?", new String[] { url },
				"Favicon_Table", FAV_COLUMNS);
		Favicon favicon = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				favicon = getFaviconFromCursor(cursor);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return favicon;
	}

	synchronized boolean hasLargeFavicon(String url) {
		Cursor cursor = queryDb("url = ? AND largefavicon IS NOT NULL",
				new String[] { url }, "Favicon_Large_Table", FAVLARGE_COLUMNS);
		// Returns true if at least one row for the url holds a non-null large icon.
		boolean returnValue = cursor.getCount() > 0;
		cursor.close();
		return returnValue;
	}

	synchronized boolean hasFavicon(String url) {
		Cursor cursor = queryDb("url = ? AND favicon IS NOT NULL",
				new String[] { url }, "Favicon_Table", FAV_COLUMNS);
		boolean returnValue = cursor.getCount() > 0;
		cursor.close();
		return returnValue;
	}

	synchronized FaviconLarge getLargeFavicon(String url) {
		Cursor cursor = queryDb("url = ?",
				new String[] { url }, "Favicon_Large_Table", FAVLARGE_COLUMNS);
		FaviconLarge favicon = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				favicon = getLargeFaviconFromCursor(cursor);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return favicon;
	}

	synchronized ArrayList<FaviconLarge> getLargeFavicons(
			String... urls) {
		// With no urls, an empty list is returned without querying, so the invalid clause "url IN
		// ()" is never built.
		if (urls.length <= 0) {
			return new ArrayList<FaviconLarge>();
		} else {
			StringBuilder sb = new StringBuilder();
			String[] hostNames = new String[urls.length];
			sb.append("url IN (");
			// Each url is passed through URLUtils.getHostName, and those results bind the
			// placeholders. For example, three urls produce "url IN (?,?,?," at the end of this
			// loop.
			for (int i = 0; i < urls.length; i++) {
				hostNames[i] = URLUtils.getHostName(urls[i]);
				sb.append("?,");
			}
			// Deleting the final character drops the trailing comma before ")" is appended, which
			// gives "url IN (?,?,?)".
			Cursor cursor = queryDb(
					sb.deleteCharAt(sb.length() - 1).append(")").toString(),
					hostNames, "Favicon_Large_Table", FAVLARGE_COLUMNS);
			if (cursor != null) {
				ArrayList<FaviconLarge> faviconList = new ArrayList<FaviconLarge>();
				if (cursor.getCount() > 0) {
					// The first row is read after moveToFirst and the rest by moveToNext, so every
					// matched row is added once, in cursor order.
					if (cursor.moveToFirst())
						faviconList.add(getLargeFaviconFromCursor(cursor));
					while (cursor.moveToNext())
						faviconList.add(getLargeFaviconFromCursor(cursor));
				}
				cursor.close();
				return faviconList;
			}
			// Null is returned only when the query gives no cursor, unlike an empty result, which
			// gives an empty list.
			return null;
		}
	}

	synchronized void removeAllLargeFavicons() {
		mDb.delete("Favicon_Large_Table", null, null);
	}

	synchronized void removeOldFavicons(long oldestValidTimestampToKeepMs) {
		// Rows whose timestamp is less than or equal to the argument are deleted, so a row stamped
		// exactly at that value is removed too.
		mDb.delete("Favicon_Table", "timestamp <= ?",
				new String[] { String.valueOf(oldestValidTimestampToKeepMs) });
	}

	synchronized void removeFaviconsForSearchHistory(
			String[] hostNamesToKeep) {
		// For two hosts this builds "url != ? AND url != ? ", so only rows whose url matches none
		// of the kept names are deleted.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hostNamesToKeep.length; i++) {
			sb.append("url != ?" + " ");
			if (i + 1 < hostNamesToKeep.length) {
				sb.append("AND ");
			}
		}
		mDb.delete("Favicon_Table", sb.toString(),
				hostNamesToKeep);
	}

	/**
	 * Returns an open cursor already on its first row, which the caller must close, or null when
	 * nothing matches.
	 */
	private synchronized Cursor getFaviconUpdate(String hosturl,
										   String tablename, String[] columns) {
		Cursor cursor = queryDb("url = ?", new String[] { hosturl }, tablename,
				columns);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor;
			} else {
				cursor.close();
			}
		}
		return null;
	}

	private Cursor queryDb(String selection, String[] selectionArgs,
						   String tableName, String[] columns) {
		return mDb.query(tableName, columns, selection, selectionArgs, null,
				null, null, null);
	}

	/**
	 * Includes the timestamp, so updating an existing row also refreshes its age for
	 * removeOldFavicons.
	 */
	private ContentValues contentValuesPutSmall(String _hostname, byte[] favi,
												long _timestamps) {
		ContentValues values = new ContentValues();
		values.put("url", _hostname);
		values.put("favicon", favi);
		values.put("timestamp", _timestamps);
		return values;
	}

	/**
	 * There is no timestamp here, because the large-icon table has no such column.
	 */
	private ContentValues contentValuesPutLarge(String _hostname, byte[] largefavi) {
		ContentValues values = new ContentValues();
		values.put("url", _hostname);
		values.put("largefavicon", largefavi);
		return values;
	}

	private Favicon getFaviconFromCursor(Cursor cursor) {
		String host = cursor.getString(cursor.getColumnIndex("url"));
		byte[] icon = cursor.getBlob(cursor.getColumnIndex("favicon"));
		return new Favicon(host, icon);
	}

	private FaviconLarge getLargeFaviconFromCursor(Cursor cursor) {
		String host = cursor.getString(cursor.getColumnIndex("url"));
		byte[] icon = cursor.getBlob(cursor.getColumnIndex("largefavicon"));
		return new FaviconLarge(host, icon);
	}

	private synchronized void addFavicon(String _hostname, byte[] favi,
										 long _timestamps) {
		ContentValues values = contentValuesPutSmall(_hostname, favi, _timestamps);
		mDb.insert("Favicon_Table", null, values);
	}

	private synchronized void addLargeFavicon(String _hostname, byte[] largefavi) {
		ContentValues values = contentValuesPutLarge(_hostname, largefavi);
		mDb.insert("Favicon_Large_Table", null, values);
	}

}
