package com.fennenex.browser.bookmarks.bookmark;

/**
 * Told how BookmarkManager.saveBookmark ended, with the name of the folder the bookmark is in.
 */
public interface SavedListener {
    void onSuccess(OnBookmarkResult result, String folderName);

    void onError();
}
