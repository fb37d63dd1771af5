/*
 * Outcome of a bookmark save that did not fail, handed to SavedListener.onSuccess.
 */
package com.fennenex.browser.bookmarks.bookmark;

public enum OnBookmarkResult {
    BOOKMARK_ADDED,
    BOOKMARK_ALREADY_EXISTS
}
