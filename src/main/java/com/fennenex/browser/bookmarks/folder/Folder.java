/*
 * Holds a folder's name, its own and parent ids, its tree level and its bookmarks, all fixed at
 * construction. getName and getFolderName return the same field.
 */
package com.fennenex.browser.bookmarks.folder;

import com.fennenex.browser.bookmarks.bookmark.Bookmark;

import java.util.ArrayList;

/**
 * One row of Folder_Table, with the bookmarks stored in it.
 */
public class Folder {

    private String name;
    /**
     * The caller's list is kept by reference, so later changes to that list show here.
     */
    private ArrayList<Bookmark> bookmarks;
    private int folderId;
    private int parentId;
    private int folderTreeLevel;

    public Folder(String name, ArrayList<Bookmark> bookmarks, int folderId, int parentId, int folderTreeLevel) {
        this.name = name;
        this.bookmarks = bookmarks;
        this.folderId = folderId;
        this.parentId = parentId;
        this.folderTreeLevel = folderTreeLevel;
    }

    public String getName() {
        return name;
    }

    public String getFolderName() {
        return name;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getFolderTreeLevel() {
        return folderTreeLevel;
    }
}
