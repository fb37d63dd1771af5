/*
 * Reads and writes rows of the folder table through a SQLiteDatabase handed in by the caller, and
 * turns each row into a Folder. Building an instance first makes sure the root row exists. Every
 * lookup goes through queryDb and then getFolderFromCursor. That step puts a localized name on the
 * root and loads each folder's bookmarks from the bookmark manager, so every Folder built costs
 * one extra bookmark query. The methods that touch the database are synchronized on the instance,
 * so calls on one FolderDb run one at a time.
 */
package com.fennenex.browser.bookmarks.folder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennenex.browser.R;
import com.fennenex.browser.bookmarks.bookmark.Bookmark;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.db.contracts.FolderContract;
import com.fennenex.browser.utils.ApplicationHelper;

import java.util.ArrayList;

public class FolderDb {
    /**
     * Any row read back with this id shows the localized root name instead of its stored name.
     */
    private static final int ROOT_FOLDER_ID = 1;
    private static final int ROOT_FOLDER_TREE_LEVEL = 0;
    private static final int ROOT_PARENT_ID = 0;

    /**
     * Projection used by every query here; getFolderFromCursor reads these same columns by name.
     */
    private static String[] COLUMNS = {
            FolderContract.FolderEntry.COLUMN_NAME_FOLDER_ID,
            FolderContract.FolderEntry.COLUMN_NAME_NAME,
            FolderContract.FolderEntry.COLUMN_NAME_PARENT_ID,
            FolderContract.FolderEntry.COLUMN_NAME_TREE_LEVEL
    };

    /**
     * Connection supplied by the constructor's caller; this class never opens or closes it.
     */
    SQLiteDatabase mDb;

    /**
     * Represents a FolderDb
     * FolderDb gives access to the folder table in the app's SQLite database
     */
    public  FolderDb(SQLiteDatabase db) {
        this.mDb = db;
        // This writes the root row (id 1, empty name, parent id 0, tree level 0) unless a row
        // with id 1 is already there. Only a row stored under id 1 is treated as the root.
        addRootFolder(db);
    }

    /**
     * Because a conflicting insert is ignored, running this on every construction still leaves a
     * single root row.
     */
    private synchronized void addRootFolder(SQLiteDatabase db) {
        ContentValues contentValues = contentValuesPut("",
                ROOT_PARENT_ID,ROOT_FOLDER_TREE_LEVEL);
        // Only the root insert sets the id itself; addFolder leaves the id for the database to
        // assign.
        contentValues.put(FolderContract.FolderEntry.COLUMN_NAME_FOLDER_ID, ROOT_FOLDER_ID);
        db.insertWithOnConflict(FolderContract.FolderEntry.TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * @return Id of root folder
     */
    int getRootFolderId(){
        return ROOT_FOLDER_ID;
    }

    /**
     * add a new folder
     * @param name
     * @param parentId id of parent folder
     * @param folderTreeLevel
     * @return Folder that was added
     */
    synchronized Folder addFolder(String name, int parentId, int folderTreeLevel){
        ContentValues contentValues = contentValuesPut(name, parentId, folderTreeLevel);
        // insert returns -1 on failure, which gives null. On success the row is read back, so the
        // result carries its id, display name and bookmarks.
        long rowId = mDb.insert(FolderContract.FolderEntry.TABLE_NAME, null, contentValues);
        return rowId >= 0 ? getFolderFromFolderId(rowId) : null;
    }

    /**
     * @param id of Folder
     * @return Folder with given id, returns null if can't find id
     */
    synchronized Folder getFolderFromFolderId(long id){
        Folder folder = null;
        Cursor cursor = queryDb(FolderContract.FolderEntry.COLUMN_NAME_FOLDER_ID + " = ?",
                new String[]{String.valueOf(id)});
        if(cursor != null){
            // An empty cursor means no row has this id, so the method returns null.
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                folder = getFolderFromCursor(cursor);
            }
            cursor.close();
        }
        return folder;
    }

    /**
     * Returns only the first row whose parent id matches. The query has no ORDER BY, so which
     * child comes back is not fixed, and null comes back when the parent has no children.
     */
    synchronized Folder getChildFolder(int parentFolderId){
        Folder folder = null;
        Cursor cursor = queryDb(FolderContract.FolderEntry.COLUMN_NAME_PARENT_ID + " = ?",
                new String[]{String.valueOf(parentFolderId)});
        if(cursor != null){
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                folder = getFolderFromCursor(cursor);
            }
            cursor.close();
        }
        return folder;
    }

    /**
     * Get all children of parent folder
     * @param parentFolderId id of parent folder
     * @return ArrayList of folders
     */
    synchronized ArrayList<Folder> getChildrenFolders(int parentFolderId){
        ArrayList<Folder> folders = new ArrayList<>();
        Cursor cursor = queryDb(FolderContract.FolderEntry.COLUMN_NAME_PARENT_ID + " = ?",
                new String[]{String.valueOf(parentFolderId)});
        // moveToFirst is false on an empty result, so a folder with no children gives an empty
        // list.
        if(cursor.moveToFirst()){
            do{
                Folder folder = getFolderFromCursor(cursor);
                folders.add(folder);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return folders;
    }

    /**
     * Queries table and returns all existing folders
     * @return ArrayList of folders
     */
    synchronized ArrayList<Folder> getAllFolders(String order) {
        ArrayList<Folder> all = new ArrayList<>();
        // order is appended straight after the id column name, so it must start with a space. For
        // example, FolderManager.OrderBy.DESC gives "<id column> DESC", which puts the highest ids
        // first.
        Cursor cursor = mDb.query(FolderContract.FolderEntry.TABLE_NAME, COLUMNS, null
                , null, null, null, FolderContract.FolderEntry.COLUMN_NAME_FOLDER_ID + order);
        if(cursor.moveToFirst()){
            do{
                Folder folder = getFolderFromCursor(cursor);
                all.add(folder);
            } while(cursor.moveToNext());
        }
        cursor.close();

        return all;
    }

    /**
     * Name, parent and tree level are all replaced together. No row changes if folderId matches
     * nothing, and the tree levels of child rows are not touched here.
     */
    synchronized void updateFolder(int folderId, String name, int newParentId, int newFolderTreeLevel){
        ContentValues contentValues = contentValuesPut(name, newParentId, newFolderTreeLevel);
        mDb.update(FolderContract.FolderEntry.TABLE_NAME, contentValues,
                FolderContract.FolderEntry.COLUMN_NAME_FOLDER_ID + " = ? ",
                new String[]{String.valueOf(folderId)});
    }

    /**
     * Only the row with this folder's id is removed; this method touches no child rows and no
     * bookmarks.
     */
    synchronized void  deleteFolder(Folder folder){
        mDb.delete(FolderContract.FolderEntry.TABLE_NAME,
                FolderContract.FolderEntry.COLUMN_NAME_FOLDER_ID + " = ? ",
                new String[]{String.valueOf(folder.getFolderId())});
    }

    /**
     * No sort order is given, so rows come back in whatever order SQLite returns them.
     */
    private Cursor queryDb(String selection, String[] selectionArgs){
        return mDb.query(FolderContract.FolderEntry.TABLE_NAME, COLUMNS, selection
                , selectionArgs, null, null, null, null);
    }

    private ContentValues contentValuesPut(String name, int parentId, int folderTreeLevel){
        ContentValues contentValues = new ContentValues();
        contentValues.put(FolderContract.FolderEntry.COLUMN_NAME_NAME, name);
        contentValues.put(FolderContract.FolderEntry.COLUMN_NAME_PARENT_ID, parentId);
        contentValues.put(FolderContract.FolderEntry.COLUMN_NAME_TREE_LEVEL, folderTreeLevel);
        return contentValues;
    }

    private Folder getFolderFromCursor(Cursor cursor) {
        int folderId = cursor.getInt(cursor.getColumnIndex(FolderContract.FolderEntry.COLUMN_NAME_FOLDER_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(FolderContract.FolderEntry.COLUMN_NAME_NAME));
        int parentId = cursor.getInt(cursor.getColumnIndex(FolderContract.FolderEntry.COLUMN_NAME_PARENT_ID));
        int folderTreeLevel = cursor.getInt(cursor.getColumnIndex(FolderContract.FolderEntry.COLUMN_NAME_TREE_LEVEL));

        String name = folderName;
        // The root row is stored with an empty name, so its display name comes from the string
        // resource.
        if(folderId == ROOT_FOLDER_ID){
            Context context = ApplicationHelper.getBaseApplication().getApplicationContext();
            name = context.getString(R.string.ntent_bookmark_folder_root_name);
        }

        // This runs once per row, so listing n folders also makes n bookmark queries.
        ArrayList<Bookmark> bookmarks = DbManager.getInstance().getBookmarkManager().getBookmarksFromFolderId(folderId);
        return new Folder(name, bookmarks, folderId, parentId, folderTreeLevel);
    }
}
