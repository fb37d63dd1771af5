package com.fennenex.browser.bookmarks.folder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Represents a FolderManager.
 * FolderManager manages all folder operations and queries
 * Responsible for adding, deleting, updating and reading folders in Db
 */
public class FolderManager {
    private Context context;
    FolderDb mDb;

    /**
     * Building the FolderDb here writes the root row into the given database.
     */
    public FolderManager(Context context, SQLiteDatabase db){
        this.context = context;
        mDb = new FolderDb(db);
    }

    /**
     * Get most recently added folder
     * @param listener receives the folder
     */
    public void getLastCreatedFolder(final ThreadUtils.ReceiveListener<Folder> listener){
        // With DESC, element 0 has the highest folder id, and that folder is reported as the last
        // created one.
        getAllFolders(FolderManager.OrderBy.DESC, new ThreadUtils.ReceiveListener<ArrayList<Folder>>() {
            @Override
            public void onReceive(ArrayList<Folder> folders) {
                Folder folder = mDb.getFolderFromFolderId(folders.get(0).getFolderId());
                listener.onReceive(folder);
            }
        });
    }

    public void getChildrenFolders(final int parentId, final ThreadUtils.ReceiveListener<ArrayList<Folder>> listener){
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(
                        mDb.getChildrenFolders(parentId));
            }
        });
    }

    /**
     * This runs on the calling thread and blocks it for the query plus one bookmark query per
     * child.
     */
    public ArrayList<Folder> getChildrenFolders(final int parentId){
        return mDb.getChildrenFolders(parentId);
    }

    /**
     * @param listener receives the root folder
     */
    public void getRootFolder(final ThreadUtils.ReceiveListener<Folder> listener){
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(
                        mDb.getFolderFromFolderId(mDb.getRootFolderId()));
            }
        });
    }

    /**
     * @return root folder
     */
    public Folder getRootFolder(){
        return  mDb.getFolderFromFolderId(mDb.getRootFolderId());
    }

    /**
     * Get all existing folders
     * @param listener receives the folders
     */
    public void getAllSortedFolders(ThreadUtils.ReceiveListener<ArrayList<Folder>> listener){
        getAllFolders(FolderManager.OrderBy.DESC, new ThreadUtils.ReceiveListener<ArrayList<Folder>>() {
            @Override
            public void onReceive(ArrayList<Folder> folders) {
                ThreadUtils.getWrapperListener(listener).onReceive(folders);
            }
        });
    }

    /**
     * Get all folders that aren't dependents of curFolder
     * @param curFolder
     * @param listener receives the folders
     */
    public void getAllSortedFoldersExceptDependants(final Folder curFolder,
                                                    final ThreadUtils.ReceiveListener<ArrayList<Folder>> listener){
        // This depth-first walk removes every descendant of curFolder from the list, while
        // curFolder itself stays. For example, with A, B (parent A) and C (parent B), starting at
        // A: popping A removes B, popping B removes C, and the result is [A].
        getAllSortedFolders(new ThreadUtils.ReceiveListener<ArrayList<Folder>>() {
            @Override
            public void onReceive(ArrayList<Folder> folders) {
                Stack<Folder> stack  = new Stack<>();
                stack.push(curFolder);
                while(!stack.isEmpty()){
                    Folder f = stack.pop();
                    for(int i = 0; i < folders.size(); i++){
                        Folder folder = folders.get(i);
                        if(folder.getParentId() == f.getFolderId()){
                            stack.push(folder);
                            folders.remove(folder);
                            // remove shifts the later elements down one place, so the index steps
                            // back to avoid skipping the next folder.
                            i--;
                        }
                    }
                }
                listener.onReceive(folders);
            }
        });
    }

    /**
     * Queries table for all existing folders
     * @param listener receives the folders
     */
    public void getAllFolders(final FolderManager.OrderBy orderBy, final ThreadUtils.ReceiveListener<ArrayList<Folder>> listener){
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(
                        mDb.getAllFolders(orderBy.order));
            }
        });
    }

    /**
     * @param listener receives the folder with given id, or the root folder if it can't find id
     */
    public void getFolderFromFolderId(final long folderId, final ThreadUtils.ReceiveListener<Folder> listener){
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Folder folder = mDb.getFolderFromFolderId(folderId);
                // An id with no row falls back to the root rather than null.
                if(folder == null){
                    folder = getRootFolder();
                }
                ThreadUtils.getWrapperListener(listener).onReceive(folder);
            }
        });
    }

    public Folder getFolderFromFolderId(long folderId) {
        return mDb.getFolderFromFolderId(folderId);
    }

    /**
     * Save a new folder to DB
     * @param name of new folder
     * @param parentFolder new folder's parent folder
     * @param listener notified whether the folder was saved
     */
    public void saveFolder(final String name, final Folder parentFolder, final FolderManager.SavedListener listener){
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A duplicate is an exact, case-sensitive name match among the direct children of
                // the parent.
                boolean hasDuplicate = checkForDuplicate(name, parentFolder);
                if(!hasDuplicate) {
                    // A child's level is its parent's level plus 1. The root is level 0, so its
                    // direct children are level 1.
                    mDb.addFolder(name, parentFolder.getFolderId(),  parentFolder.getFolderTreeLevel() + 1);
                }
                // The listener is called on the pool thread, not on the UI thread.
                listener.wasSaved(!hasDuplicate);
            }
        });
    }

    final boolean checkForDuplicate(String name, Folder parentFolder){
        boolean result = false;
        // Check for duplicate
        ArrayList<Folder> folders = getChildrenFolders(parentFolder.getFolderId());
        for (Folder f : folders) {
            if (f.getName().equals(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * @param folderId of folder to update
     * @param name new name of folder
     * @param parentFolder folder's new parent folder
     * @param listener notified whether the folder was saved
     */
    public void updateFolder(final int folderId, final String name, final Folder parentFolder,
                             final FolderManager.SavedListener listener){
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A folder kept under the same parent with its current name matches itself here,
                // so this case reports false.
                if(checkForDuplicate(name, parentFolder)){
                    listener.wasSaved(false);
                } else if(folderId == parentFolder.getFolderId()) {
                    listener.wasSaved(false);
                } else {
                    mDb.updateFolder(folderId, name, parentFolder.getFolderId(), parentFolder.getFolderTreeLevel() + 1);
                    // The folder is read again so its children are given levels based on the level
                    // just stored.
                    Folder f = getFolderFromFolderId(folderId);
                    updateChildrenFolders(f);
                    listener.wasSaved(true);
                }
            }
        });
    }

    /**
     * Each child gets the folder's level plus 1, and so on down the subtree. For example, a folder
     * moved to level 3 gets children at level 4 and grandchildren at level 5.
     */
    final void updateChildrenFolders(Folder folder){
       ArrayList<Folder> children = getChildrenFolders(folder.getFolderId());
        for(int i = 0; i < children.size(); i++){
            Folder childFolder = children.get(i);
            updateFolder(childFolder.getFolderId(), childFolder.getName(), childFolder.getParentId(),
                    folder.getFolderTreeLevel() + 1);
            updateChildrenFolders(getFolderFromFolderId(childFolder.getFolderId()));
        }
    }

    private void updateFolder(int folderId, String name, int newParentId, int newFolderTreeLevel){
        mDb.updateFolder(folderId, name, newParentId, newFolderTreeLevel);
    }

    /**
     * Remove existing Folder and all of its bookmarks
     * @param folder folder to remove
     * @param listener performs listener after removing
     */
    public void removeFolder(Folder folder, final FolderManager.Removed listener){
        // All descendants are found first, and each one's bookmarks are removed as it is visited.
        // Rows are deleted only after the walk, so getChildrenFolders still sees every descendant.
        final Stack<Folder> stack  = new Stack<>();
        stack.push(folder);
        final Stack<Folder> foldersToRemove = new Stack<>();

        NtentThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                while(!stack.isEmpty()){
                    Folder f = stack.pop();
                    foldersToRemove.push(f);
                    DbManager.getInstance().getBookmarkManager().
                            removeBookmarksFromFolderId(f.getFolderId());
                    ArrayList<Folder> folders = mDb.getChildrenFolders(f.getFolderId());
                    for(Folder folder: folders) {
                        stack.push(folder);
                    }
                }

                // Parents are pushed before their children, so popping deletes children before
                // their parents, with the starting folder deleted last.
                while(!foldersToRemove.isEmpty()){
                    Folder f = foldersToRemove.pop();
                    mDb.deleteFolder(f);
                }

                // Unlike saveFolder and updateFolder, this listener is called on the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.wasRemoved();
                    }
                });
            }
        });
    }

    /**
     * Order of getAllFolders by folder id; the value is appended after the column name.
     */
    public enum OrderBy {
        ASC(" ASC"),
        DESC(" DESC");

        final String order;

        OrderBy(String order) {
            this.order = order;
        }
    }

    public interface SavedListener {
        void wasSaved(boolean saved);
    }

    public interface Removed {
        void wasRemoved();
    }
}
