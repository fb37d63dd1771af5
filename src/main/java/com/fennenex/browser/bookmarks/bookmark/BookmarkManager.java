/*
 * Moves BookmarkDb work onto a shared thread pool. Reads take a ReceiveListener and pass their
 * result through the wrapper from ThreadUtils; writes are queued with no result reported.
 * saveBookmark chains a lookup by URL with a queued insert and asks the folder manager from
 * DbManager for folder names. Besides the database wrapper, the only state is lastSavedFolderId,
 * which remembers the folder of the last added bookmark and otherwise falls back to the root
 * folder. getBookmarksCount and the one-argument getBookmarksFromFolderId run on the caller's
 * thread.
 */
package com.fennenex.browser.bookmarks.bookmark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class BookmarkManager {

    private Context context;
    ExecutorService threadPool;
    BookmarkDb mBookmarkDb = null;
    // Negative until a bookmark is saved or the root folder is looked up
    long lastSavedFolderId = -1;

    private Map<Class, BookmarkManager> classDbHelperMap = new HashMap<Class, BookmarkManager>();

    public BookmarkManager(Context context, SQLiteDatabase db) {
        this.context = context;
        threadPool = NtentThreadPool.getInstance();

        mBookmarkDb = new BookmarkDb(db);
    }

    public void getBookmarkFromDb(final long bookmarkId,
                                  final ReceiveListener<Bookmark> listener) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on a pool thread, and the listener is reached through the
                // ThreadUtils wrapper rather than called directly.
                ThreadUtils.getWrapperListener(listener).onReceive(
                        mBookmarkDb.getBookmarkFromBookmarkId(bookmarkId));
            }
        });
    }

    public void getBookmarkFromDb(final String url,
                                  final ReceiveListener<Bookmark> listener) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(
                        mBookmarkDb.getBookmarkFromUrl(url));
            }
        });
    }

    public void saveBookmark(final String url, final String name, final int destinationFolderId, final SavedListener listener) {

        // The duplicate check is by URL only. An existing bookmark with that URL is reported with
        // its own folder's name, whatever destinationFolderId was given.
        getBookmarkFromDb(url, new ReceiveListener<Bookmark>() {
            @Override
            public void onReceive(Bookmark item) {

                if(item != null) {
                    listener.onSuccess(OnBookmarkResult.BOOKMARK_ALREADY_EXISTS,
                            DbManager.getFolderManager().getFolderFromFolderId(item.getFolderId()).getFolderName());
                } else {
                    // The insert is queued as a separate task and onSuccess is called without
                    // waiting for it, so a read right after the callback may not see the new row
                    // yet.
                    addBookmark(url, name, destinationFolderId);
                    String folderName =
                            DbManager.getFolderManager().getFolderFromFolderId(destinationFolderId).getFolderName();
                    listener.onSuccess(OnBookmarkResult.BOOKMARK_ADDED, folderName);
                    // Updated only on the added path, after the listener has returned.
                    lastSavedFolderId = destinationFolderId;
                }
            }

            @Override
            public void onError() {

                listener.onError();
            }
        });
    }

    final void addBookmark(final String url, final String name, final int destinationFolderId) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                mBookmarkDb.addBookmark(url, name, destinationFolderId);
            }
        });
    }

    /**
     * This and the remove methods below report nothing back to the caller, whether or not a row
     * changed.
     */
    public void updateBookmark(final Bookmark bookmark, final String url, final String name, final int newFolderId) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                mBookmarkDb.updateBookmark(bookmark, url, name, newFolderId);
            }
        });
    }

    public void removeBookmark(final Bookmark bookmark) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                mBookmarkDb.deleteBookmark(bookmark);
            }
        });
    }

    public void removeAllBookmarks() {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                mBookmarkDb.deleteAllBookmarks();
            }
        });
    }

    public void removeBookmarksFromFolderId(final int folderId) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                mBookmarkDb.deleteBookmarksFromFolderId(folderId);
            }
        });
    }

    public int getBookmarksCount() {

        // Runs the query on the calling thread, not on the pool.
        return mBookmarkDb.getBookmarksCount();
    }

    public void getAllBookmarks(final ReceiveListener<ArrayList<Bookmark>> listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(mBookmarkDb.getAllBookmarks());
            }
        });
    }

    public void getBookmarksFromFolderId(final int folderId,
                                         final ReceiveListener<ArrayList<Bookmark>> listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(
                        mBookmarkDb.getBookmarksFromFolderId(folderId));
            }
        });
    }

    public ArrayList<Bookmark> getBookmarksFromFolderId(int folderId) {
        // Blocking counterpart of the listener overload above; the query runs on the caller's
        // thread.
        return mBookmarkDb.getBookmarksFromFolderId(folderId);
    }

    public long getLastSavedFolderId() {

        if(lastSavedFolderId < 0) {
            // Filled from the root folder on first use and then cached in the field, so later
            // calls skip the folder lookup.
            lastSavedFolderId = DbManager.getFolderManager().getRootFolder().getFolderId();
        }
        return lastSavedFolderId;
    }

}
