/*
 * Plain record of one saved bookmark: its id, URL, display name and the id of the folder holding
 * it. The constructor sets each field once, and after that the fields are only read.
 */
package com.fennenex.browser.bookmarks.bookmark;

/**
 * One row of Bookmark_Table.
 */
public class Bookmark {

    private int bookmarkId;
    private String bookmarkUrl;
    private String bookmarkName;
    private int folderId;

    public Bookmark(int bookmarkId, String bookmarkUrl, String bookmarkName, int folderId) {
        this.bookmarkId = bookmarkId;
        this.bookmarkUrl = bookmarkUrl;
        this.bookmarkName = bookmarkName;
        this.folderId = folderId;
    }

    public int getBookmarkId() {
        return bookmarkId;
    }

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public String getBookmarkName() {
        return bookmarkName;
    }

    public int getFolderId() {
        return folderId;
    }
}
