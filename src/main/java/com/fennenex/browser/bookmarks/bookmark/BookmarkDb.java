/*
 * Reads and writes bookmark rows in the Bookmark_Table table of a SQLiteDatabase supplied by the
 * caller, turning each row into a Bookmark. Every non-private method apart from the constructor is
 * synchronized on this instance, so concurrent calls run one at a time. Lookups by id, URL and
 * folder go through queryDb with the COLUMNS projection, and getBookmarkFromCursor maps the
 * current row by column name. Writes build their values with contentValuesPut, which leaves out id
 * so the database assigns it on insert.
 */
package com.fennenex.browser.bookmarks.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Used internally to manipulate data where they are stored.
 */
public class BookmarkDb {

	private SQLiteDatabase db;
	
	/**
	 * Projection used by queryDb; getBookmarkFromCursor needs all four of these columns present.
	 */
	private static String[] COLUMNS = 
            new String[] { "id",
			"url", "name",
            "folder_id"};

	public BookmarkDb(SQLiteDatabase db) {
		this.db = db;
	}

	synchronized Bookmark addBookmark(String url, String name, int folderId) {

		ContentValues values = contentValuesPut(url, name, folderId);
		// With CONFLICT_REPLACE, an insert that breaks a constraint deletes the clashing row and
		// inserts anew. The returned row id is -1 on failure, which gives null; otherwise the new
		// row is read back.
		long bookmarkId = db.insertWithOnConflict(
				"Bookmark_Table", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		if (bookmarkId >= 0) {
			return getBookmarkFromBookmarkId(bookmarkId);
		}

		return null;
	}

	public synchronized Bookmark getBookmarkFromBookmarkId(long bookmarkId) {

        Bookmark resultBookmark = null;
		// Returns the first row whose id matches, or null when none does. The cursor is closed on
		// both branches.
		Cursor resultCursor = queryDb("id = ?",
				new String[] { String.valueOf(bookmarkId) });

		if(resultCursor != null && resultCursor.getCount() > 0) {
			resultCursor.moveToFirst();
            resultBookmark = getBookmarkFromCursor(resultCursor);
            resultCursor.close();
		} else if (resultCursor != null) {
			resultCursor.close();
		}

		return resultBookmark;
	}

    synchronized Bookmark getBookmarkFromUrl(String url) {

        Bookmark resultBookmark = null;
        // If several rows share a URL, only the first row the query returns is used.
        Cursor resultCursor = queryDb("url = ?",
                new String[]{url});

        if(resultCursor != null) {
            if (resultCursor.getCount() > 0) {
                resultCursor.moveToFirst();
                resultBookmark = getBookmarkFromCursor(resultCursor);
                resultCursor.close();
            } else {
                resultCursor.close();
            }
        }

        return resultBookmark;
    }
    
    synchronized ArrayList<Bookmark> getBookmarksFromFolderId(int folderId) {

        ArrayList<Bookmark> result = new ArrayList<Bookmark>();
        Cursor resultCursor = queryDb("folder_id = ?",
				new String[] { String.valueOf(folderId) });

        // moveToFirst is false on an empty result, which yields an empty list rather than null.
        if(resultCursor.moveToFirst()) {
            do {
                result.add(getBookmarkFromCursor(resultCursor));
            } while (resultCursor.moveToNext());
        }

        resultCursor.close();
        return result;
    }

	synchronized ArrayList<Bookmark> getAllBookmarks() {

		ArrayList<Bookmark> result = new ArrayList<Bookmark>();

		// SELECT * still maps correctly, because getBookmarkFromCursor finds columns by name.
		Cursor resultCursor = db.rawQuery("SELECT * FROM Bookmark_Table", null);

		if(resultCursor.moveToFirst()) {
            do {
                result.add(getBookmarkFromCursor(resultCursor));
            } while (resultCursor.moveToNext());
        }

        resultCursor.close();
		return result;
	}

    synchronized int getBookmarksCount() {

        // Counts by loading every row into a cursor and reading its size.
        Cursor resultCursor = db.rawQuery("SELECT * FROM Bookmark_Table", null);

        int count = resultCursor.getCount();
        resultCursor.close();
        return count;
    }

	synchronized Bookmark updateBookmark(Bookmark oldBookmark, String newUrl, String newName, int newFolderId) {

        ContentValues values = contentValuesPut(newUrl, newName, newFolderId);
        // updateWithOnConflict returns the number of affected rows, not an id
        int updatedRows = db.updateWithOnConflict(
                "Bookmark_Table", values, "id = ? ",
                new String[]{String.valueOf(oldBookmark.getBookmarkId())},
                SQLiteDatabase.CONFLICT_REPLACE);

        // Re-reads the row by the old id, returning null when no row had that id.
        return updatedRows > 0 ? getBookmarkFromBookmarkId(oldBookmark.getBookmarkId()) : null;
	}

    synchronized void deleteBookmarksFromFolderId(int folderId) {

        db.delete("Bookmark_Table", "folder_id = ? ",
                new String[]{String.valueOf(folderId)});
    }

	synchronized void deleteBookmark(Bookmark bookmark) {

		db.delete("Bookmark_Table", "id = ? ",
				new String[] { String.valueOf(bookmark.getBookmarkId())});
	}

	synchronized void deleteAllBookmarks() {

		// A null where clause deletes every row in the table.
		db.delete("Bookmark_Table", null, null);
	}

    // Private Helpers.

	/**
	 * Helper method to fetch all rows which match given selection criteria.
	 *
	 * @param selection - The selection clause.
     * @param selectionArgs - Values to sub into selection clause
	 * @return A bookmark {@link Cursor} whose rows match selection.
	 */
	private Cursor queryDb(String selection, String[] selectionArgs) {

		return db.query("Bookmark_Table",
                COLUMNS, selection, selectionArgs, null, null, null, null);
	}

    private ContentValues contentValuesPut(String url, String name, int folderId) {

        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("name", name);
        values.put("folder_id", folderId);
        return values;
    }

    /**
	 * Helper method to create a Bookmark object for the current row of an open
	 * Cursor.
	 */
	private Bookmark getBookmarkFromCursor(Cursor resultCursor) {

		// Column indexes are looked up by name on each call, so the order of columns in the cursor
		// does not matter.
		return new Bookmark(resultCursor.getInt(resultCursor.getColumnIndex("id")),
                resultCursor.getString(resultCursor.getColumnIndex("url")),
                resultCursor.getString(resultCursor.getColumnIndex("name")),
                resultCursor.getInt(resultCursor.getColumnIndex("folder_id")));
	}

}
