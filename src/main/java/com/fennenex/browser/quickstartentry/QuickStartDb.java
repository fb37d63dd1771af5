/*
 * Stores quick-start entries in the SQLite table Entries_Table and maps its rows to QuickNav
 * objects through getEntryFromCursor, and back through the ContentValues builders. Every public or
 * package method is synchronized on this instance, so calls from pool threads run one at a time,
 * and nested calls such as addEntry calling getAllEntries re-enter the same lock. Every read sorts
 * by display order, so single-row lookups return the lowest-ordered match. Column names come from
 * COLUMNS by position.
 */
package com.fennenex.browser.quickstartentry;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fennenex.browser.mediafeed.DataModel.ContentObjects;

import java.util.ArrayList;
import java.util.List;

public class QuickStartDb {
	
	/**
	 * Code indexes this array by position: 0 id, 1 url, 2 name (holds the title), 3 displayorder,
	 * 4 deletable, 5 staticName, 6 thumbnailUrl. Reordering it changes every where clause and
	 * builder.
	 */
	private static String COLUMNS[] = {
		"id",
		"url",
		"name",
		"displayorder",
		"deletable",
		"staticName",
		"thumbnailUrl"
	};
	
	private SQLiteDatabase mDb;

	public QuickStartDb(SQLiteDatabase db){
		mDb = db;
	}

	/**
	 * Overwrites only url and name on rows whose staticName matches, leaving order, deletable flag
	 * and thumbnail as they were, then re-reads the first matching row.
	 */
	synchronized QuickNav updateStaticEntry(String url, String name, String staticName){
		ContentValues values = createUpdateContentValues(url, name);
		int result = mDb.update("Entries_Table", values, COLUMNS[5] + " = ? ", new String[] {staticName});
		// update returns the count of changed rows. A count of 0 still reaches the re-read, which
		// returns null when no row has that static name.
		if (result >= 0){
			return getEntryFromStaticName(staticName);
        } else {
        	return null;
        }
	}
	
	synchronized void addEntry(String url, String title, String staticName, boolean deletable){
		// An order of -1 means append after the current entries.
		addEntry(url, title, staticName, deletable, -1);
	}
	
	synchronized void addEntry(String url, String title, String staticName, boolean deletable, int order){
		// Appends at the end: with rows ordered 0, 1 and 2, the count 3 becomes the new order.
		// Counting loads the whole table.
		if (order == -1){
			order = getAllEntries().size();
		}
		// This overload leaves thumbnailUrl out of the values, so an insert gets the column
		// default.
		ContentValues values = contentValuesPut(url, title, order, deletable, staticName);
		mDb.insert("Entries_Table", null, values);
	}

    synchronized void addEntry(String url, String title, String staticName, boolean deletable, int order, String thumbnailUrl){
        if (order == -1){
            order = getAllEntries().size();
        }
        ContentValues values = contentValuesPut(url, title, order, deletable, staticName, thumbnailUrl);
        mDb.insert("Entries_Table", null, values);
    }

	/**
	 * Renumbers the display order of all entries, starting at startOrder
	 * @param startOrder display order given to the first entry
	 */
	synchronized void resetUserQuickstartEntries(int startOrder) {
		// The list arrives sorted by display order, so relative order is kept. For example, a
		// startOrder of 4 over three entries gives 4, 5 and 6, freeing slots 0 to 3 for entries
		// inserted afterwards.
		List<QuickNav> list = getAllEntries();
		for (QuickNav entry : list)
		{
			entry.setDisplayOrder(startOrder);
			startOrder ++;
		}
		// Writes every field back by id, not just the order.
		updateEntries(list);
	}

	public synchronized QuickNav getEntryFromId(long id) {
		Cursor cursor = queryDb(COLUMNS[0] + " = ?", new String[] {String.valueOf(id)});
		QuickNav result = null;
		// With several matches, the first row by display order is returned.
		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			result = getEntryFromCursor(cursor);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	synchronized QuickNav getEntryFromUrl(String url){
		Cursor cursor = queryDb(COLUMNS[1] + " = ?", new String[] { url });
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				QuickNav i = getEntryFromCursor(cursor);
				cursor.close();
				return i;
			}
			cursor.close();
		}
		return null;
	}

	synchronized QuickNav getEntryFromName(String name){
		// Matches the title stored in the name column.
		Cursor cursor = queryDb(COLUMNS[2] + " = ?", new String[] { name });
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				QuickNav i = getEntryFromCursor(cursor);
				cursor.close();
				return i;
			}
			cursor.close();
		}
		return null;
	}

	synchronized ArrayList<QuickNav> getDeletableEntries(boolean deletable){
		ArrayList<QuickNav> list = new ArrayList<QuickNav>();
		// The boolean is stored as 1 or 0, so the flag is compared as that text.
		Cursor cursor = queryDb(COLUMNS[4] + " = ?", new String[] { String.valueOf(deletable ? 1 : 0) });
		if (cursor.moveToFirst()){
			do {
				QuickNav i = getEntryFromCursor(cursor);
				list.add(i);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	synchronized ArrayList<ContentObjects> getPresetEntries() {
		ArrayList<ContentObjects> list = new ArrayList<ContentObjects>();
		// Rows with deletable 0 count as presets and come back as ContentObjects rather than
		// QuickNav.
		Cursor cursor = queryDb(COLUMNS[4] + " = ?", new String[] { String.valueOf(0) });
		if (cursor.moveToFirst()){
			do {
                ContentObjects i = getPresetsEntryFromCursor(cursor);
				list.add(i);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	synchronized void deleteAllStaticEntries() throws SQLException {
		// Removes every row that has a static name, whatever its deletable flag.
		mDb.execSQL("DELETE FROM Entries_Table WHERE "+ COLUMNS[5] + " IS NOT NULL");
	}

    synchronized void deleteAllPresets() throws SQLException {
        // Removes every non-deletable row, with or without a static name.
        mDb.execSQL("DELETE FROM Entries_Table WHERE NOT("+ COLUMNS[4] + ")");
    }

	synchronized ArrayList<QuickNav> getAllEntries(){
		ArrayList<QuickNav> list = new ArrayList<QuickNav>();
		// Same ordering as queryDb, but reads all rows with no filter.
		Cursor cursor = mDb.rawQuery("SELECT * FROM Entries_Table ORDER BY displayorder ASC", null);
		if (cursor.moveToFirst()){
			do {
				QuickNav i = getEntryFromCursor(cursor);
				list.add(i);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

    synchronized int getCount(){
		Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM Entries_Table", null);
        int i = 0;
        // COUNT(*) yields one row; 0 stays the result if the cursor is empty.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            i = cursor.getInt(0);
        }
        cursor.close();
		return i;
	}

	synchronized int getDeletableEntriesCount(boolean deletable){
		int i = 0;
        // The deletable column is used directly as an SQL truth value.
        String query = deletable ? "SELECT COUNT(*) FROM Entries_Table WHERE deletable" : "SELECT COUNT(*) FROM Entries_Table WHERE NOT(deletable)";
		Cursor cursor = mDb.rawQuery(query, null);
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			i = cursor.getInt(0);
		}
		cursor.close();
        DatabaseUtils.queryNumEntries(mDb, "Entries_Table", "deletable", null);
		return i;
	}

	/**
	 * Each entry is matched by id; an id with no row matches nothing and is skipped without error.
	 * Null fields such as a missing thumbnail are written as null.
	 */
	synchronized void updateEntries(List<QuickNav> list){
		for (int i=0 ; i<list.size() ; i++){
			ContentValues values = contentValuesPut(list.get(i).getEntryUrl(), list.get(i).getEntryTitle(), list.get(i).getDisplayOrder(), list.get(i).isDeleteable(), list.get(i).getStaticName(), list.get(i).getThumbnailUrl());
			mDb.update("Entries_Table", values, COLUMNS[0] + " = ? ", new String[] {String.valueOf(list.get(i).getEntryId())});
		}
	}

	synchronized void deleteEntry(QuickNav entry) {
		// Only the id is used; other fields of the argument are ignored.
		mDb.delete("Entries_Table", COLUMNS[0] + " = ? ", new String[] {String.valueOf(entry.getEntryId())});
	}

	synchronized void deleteAllEntries() {
		mDb.delete("Entries_Table", null, null);
	}


	/*
	 * PRIVATE METHODS
	 */
	
	private Cursor queryDb(String whereClause, String[] params){
		// All single-row lookups go through here, so their ties resolve by ascending display
		// order.
		return mDb.query("Entries_Table",
                COLUMNS,
                whereClause,
                params,
                null,
                null,
                COLUMNS[3] + " ASC",
                null);
	}
	
	/**
	 * The thumbnail key is absent here, so an insert built from these values leaves that column at
	 * its default.
	 */
	private ContentValues contentValuesPut(String url, String title, int order, boolean deletable, String staticName){
		ContentValues retValues = new ContentValues();
		retValues.put(COLUMNS[1], url);
		retValues.put(COLUMNS[2], title);
		retValues.put(COLUMNS[4], deletable);
		retValues.put(COLUMNS[3], order);
		retValues.put(COLUMNS[5], staticName);
		return retValues;
	}

    private ContentValues contentValuesPut(String url, String title, int order, boolean deletable, String staticName, String thumbnailUrl){
        ContentValues retValues = new ContentValues();
        retValues.put(COLUMNS[1], url);
        retValues.put(COLUMNS[2], title);
        retValues.put(COLUMNS[4], deletable);
        retValues.put(COLUMNS[3], order);
        retValues.put(COLUMNS[5], staticName);
        retValues.put(COLUMNS[6], thumbnailUrl);
        return retValues;
    }
	
	/**
	 * Only url and name are put, so an update with these values leaves every other column
	 * untouched.
	 */
	private ContentValues createUpdateContentValues(String url, String title) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[1], url);
		values.put(COLUMNS[2], title);
		return values;
	}

	/**
	 * Called from updateStaticEntry while the lock is already held; the re-entry is allowed
	 * because Java monitors are reentrant.
	 */
	private synchronized QuickNav getEntryFromStaticName(String staticName){
		Cursor cursor = queryDb(COLUMNS[5] + " = ?", new String[] { staticName });
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				QuickNav i = getEntryFromCursor(cursor);
				cursor.close();
				return i;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Columns are looked up by name, so their position in the table does not matter. Any deletable
	 * value above 0 maps to true.
	 */
	private QuickNav getEntryFromCursor(Cursor cursor) {
		return new QuickNav(
				cursor.getInt(cursor.getColumnIndex(COLUMNS[0])),
				cursor.getString(cursor.getColumnIndex(COLUMNS[1])),
				cursor.getString(cursor.getColumnIndex(COLUMNS[2])), 
				cursor.getInt(cursor.getColumnIndex(COLUMNS[3])), 
				cursor.getInt(cursor.getColumnIndex(COLUMNS[4])) > 0, 
				cursor.getString(cursor.getColumnIndex(COLUMNS[5])),
                cursor.getString(cursor.getColumnIndex(COLUMNS[6]))
				);
	}

    /**
     * The static name fills both the preset static name and the id. QuickStartManager.addPresets
     * writes a preset's id into the staticName column, so the id makes the round trip through that
     * column.
     */
    private ContentObjects getPresetsEntryFromCursor(Cursor cursor) {
        ContentObjects i = new ContentObjects();
        i.setDestinationUrl(cursor.getString(cursor.getColumnIndex(COLUMNS[1])));
        i.setThumbnailImage(cursor.getString(cursor.getColumnIndex(COLUMNS[6])));
        i.setTitle(cursor.getString(cursor.getColumnIndex(COLUMNS[2])));
        i.setPresetsStaticName(cursor.getString(cursor.getColumnIndex(COLUMNS[5])));
        i.setId(cursor.getString(cursor.getColumnIndex(COLUMNS[5])));
        return i;
    }
}
