/*
 * Runs its own SQLiteOpenHelper on the database file named here, creating the folder table and
 * writing a root row when the file is first created. It offers the same folder operations as
 * FolderDb, but opens and closes the connection itself. Each operation calls openDb first, which
 * reopens the connection through getWritableDatabase if it is closed, and calls closeDb
 * afterwards, so the connection is normally closed between calls. Rows become Folder objects just
 * as in FolderDb: the root gets a resource name and each folder gets its bookmarks.
 */
package com.fennenex.browser.bookmarks.folder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennenex.browser.R;
import com.fennenex.browser.bookmarks.bookmark.Bookmark;
import com.fennenex.browser.db.DbManager;

import java.util.ArrayList;

class FolderDbHelper extends SQLiteOpenHelper {
    /**
     * Represents a FolderDbHelper
     * FolderDbHelper  is a helper class for managing database creation and version management.
     */

    private static final int ROOT_FOLDER_ID = 1;
    private static final int ROOT_FOLDER_TREE_LEVEL = 0;
    private static final int ROOT_PARENT_ID = 0;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "NtentDbFolder";
    private static final String FOLDER_TABLE = "Folder_Table";

    // Column names
    private static final String KEY_FOLDER_ID = "folder_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_FOLDER_TREE_LEVEL = "tree_level";
    /**
     * Projection for every query; getFolderFromCursor looks up these columns by name.
     */
    private static String[] COLUMNS = {
            KEY_FOLDER_ID, KEY_NAME, KEY_PARENT_ID,KEY_FOLDER_TREE_LEVEL
    };

    // Storing table create statement
    private static final String BOOKMARK_FOLDER_TABLE_CREATE =
            "CREATE TABLE " + FOLDER_TABLE + "( " +
                    KEY_FOLDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_NAME + " TEXT NOT NULL," +
                    KEY_PARENT_ID + " INTEGER NOT NULL," +
                    KEY_FOLDER_TREE_LEVEL + " INTEGER NOT NULL);";

    private Context context;
    /**
     * Opened in the constructor, closed at the end of each operation and reopened by openDb on the
     * next one.
     */
    private SQLiteDatabase db;

    /**
     * Constructor
     */
    FolderDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening here runs onCreate if the database file does not exist yet, so the table and
        // root row are in place before any other call.
        db = getWritableDatabase();
    }

    /**
     * Called when no database exists in disk and the helper class needs to create a new one
     * add root folder
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BOOKMARK_FOLDER_TABLE_CREATE);
        // In a freshly created AUTOINCREMENT table the first row gets id 1, so the root matches
        // ROOT_FOLDER_ID without setting the id itself.
        addRootFolder(db);
    }

    /**
     * Called when there is a database version mismatch meaning that the version of the database on disk needs to be
     * upgraded to the current version
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table removes every folder, and onCreate then rebuilds it with only the
        // root row. This runs only when DATABASE_VERSION is higher than the version stored on
        // disk.
        db.execSQL("DROP TABLE IF EXISTS " + FOLDER_TABLE);
        onCreate(db);
    }

    private synchronized void addRootFolder(SQLiteDatabase db) {
        ContentValues contentValues = contentValuesPut("",
                ROOT_PARENT_ID,ROOT_FOLDER_TREE_LEVEL);
        // Plain insert with no conflict handling; onCreate is its only caller.
        db.insert(FOLDER_TABLE, null, contentValues);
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
        // A previous operation may have closed the connection, so it is reopened before the
        // insert.
        openDb();
        long rowId = db.insert(FOLDER_TABLE, null, contentValues);
        // getFolderFromFolderId opens and closes the connection itself, so the closeDb below finds
        // it already closed and does nothing.
        Folder folder = rowId >= 0 ? getFolderFromFolderId(rowId) : null;
        closeDb();
        return folder;
    }

    /**
     * @param id of Folder
     * @return Folder with given id, returns null if can't find id
     */
    synchronized Folder getFolderFromFolderId(long id){
        Folder folder = null;
        openDb();
        Cursor cursor = queryDb(KEY_FOLDER_ID + " = ?",
                new String[]{String.valueOf(id)});
        if(cursor != null){
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                folder = getFolderFromCursor(cursor);
            }
            cursor.close();
            // The connection is closed only inside the non-null cursor branch, after the cursor.
            closeDb();
        }
        return folder;
    }

    /**
     * Returns the first row whose parent id matches, in no fixed order, or null when the parent
     * has no children.
     */
    synchronized Folder getChildFolder(int parentFolderId){
        Folder folder = null;
        openDb();
        Cursor cursor = queryDb(KEY_PARENT_ID+ " = ?",
                new String[]{String.valueOf(parentFolderId)});
        if(cursor != null){
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                folder = getFolderFromCursor(cursor);
            }
            cursor.close();
            closeDb();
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
        openDb();
        Cursor cursor = queryDb(KEY_PARENT_ID+ " = ?",
                new String[]{String.valueOf(parentFolderId)});
        // An empty result skips the loop and returns an empty list.
        if(cursor.moveToFirst()){
            do{
                Folder folder = getFolderFromCursor(cursor);
                folders.add(folder);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return folders;
    }

    /**
     * Queries table and returns all existing folders
     * @return ArrayList of folders
     */
    synchronized ArrayList<Folder> getAllFolders(String order) {
        ArrayList<Folder> all = new ArrayList<>();
        openDb();
        Cursor cursor = db.query(FOLDER_TABLE, COLUMNS, null
                , null, null, null, KEY_FOLDER_ID + order);
        if(cursor.moveToFirst()){
            do{
                Folder folder = getFolderFromCursor(cursor);
                all.add(folder);
            } while(cursor.moveToNext());
        }
        cursor.close();
        closeDb();

        return all;
    }

    synchronized void updateFolder(int folderId, String name, int newParentId, int newFolderTreeLevel){
        openDb();
        ContentValues contentValues = contentValuesPut(name, newParentId, newFolderTreeLevel);
        // Replaces name, parent and level for one id; the levels of the folder's children are left
        // as they are.
        db.update(FOLDER_TABLE, contentValues, KEY_FOLDER_ID + " = ? ",
                new String[]{String.valueOf(folderId)});
        closeDb();
    }

    synchronized void  deleteFolder(Folder folder){
        openDb();
        // Only this folder's row is deleted; child rows and bookmarks are not touched here.
        db.delete(FOLDER_TABLE, KEY_FOLDER_ID + " = ? ",
                new String[]{String.valueOf(folder.getFolderId())});
        closeDb();
    }

    private Cursor queryDb(String selection, String[] selectionArgs){
        return db.query(FOLDER_TABLE, COLUMNS, selection
                , selectionArgs, null, null, null, null);
    }

    private ContentValues contentValuesPut(String name, int parentId, int folderTreeLevel){
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, name);
        contentValues.put(KEY_PARENT_ID, parentId);
        contentValues.put(KEY_FOLDER_TREE_LEVEL, folderTreeLevel);
        return contentValues;
    }

    private Folder getFolderFromCursor(Cursor cursor) {
        int folderId = cursor.getInt(cursor.getColumnIndex(KEY_FOLDER_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(KEY_NAME));
        int parentId = cursor.getInt(cursor.getColumnIndex(KEY_PARENT_ID));
        int folderTreeLevel = cursor.getInt(cursor.getColumnIndex(KEY_FOLDER_TREE_LEVEL));

        String name = folderName;
        if(folderId == ROOT_FOLDER_ID){
            // Uses the Context kept from the constructor to turn the root's empty stored name into
            // its display name.
            name = context.getString(R.string.ntent_bookmark_folder_root_name);
        }

        // One bookmark query runs for each folder built.
        ArrayList<Bookmark> bookmarks = DbManager.getInstance().getBookmarkManager().getBookmarksFromFolderId(folderId);
        return new Folder(name, bookmarks, folderId, parentId, folderTreeLevel);
    }

    private void openDb(){
        // Reopens only when the connection has been closed; db is never null after the
        // constructor.
        if(db != null && !db.isOpen()){
            db = getWritableDatabase();
        }
    }

    private void closeDb(){
        // The isOpen check prevents a second close when a nested call has already closed the
        // connection, as in addFolder.
        if(db.isOpen()){
            db.close();
        }
    }
}
