/*
 * Caches site icons per host name in a database wrapped by IconDb. Writes, bulk reads and cleanup
 * run on the shared NtentThreadPool, while single-icon lookups and saveLargeFavicon run on the
 * caller's thread. Every method first reduces a URL to its host name with URLUtils, so all pages
 * of one host share one small and one large icon. Cleanup either drops icons older than ninety
 * days or works from the hosts of bookmarks and quick-start entries.
 */
package com.fennenex.browser.favicon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.fennenex.browser.bookmarks.bookmark.Bookmark;
import com.fennenex.browser.bookmarks.bookmark.BookmarkManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.utils.BitmapUtils;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;
import com.fennenex.browser.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class IconManager {

    /**
     * 86,400,000 ms fits in an int before widening, and declaring it long makes ONE_DAY *
     * DAYS_OUTDATED_FAVICON a long multiplication.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    //How many days we keep the favicon in local storage
    private static final int DAYS_OUTDATED_FAVICON = 90;

    Context context;
    IconDb mDb;
    ExecutorService threadPool;
    private List<Observer> observers;
    private static String TAG = "IconManager";

    /**
     * Wraps the given open database in an IconDb and takes the process-wide pool, so each manager
     * shares threads with the rest of the browser.
     */
    public IconManager(Context context, SQLiteDatabase db) {
        this.context = context;
        this.mDb = new IconDb(db);
        this.observers = new LinkedList<Observer>();
        this.threadPool = NtentThreadPool.getInstance();
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * The query runs on a pool thread and the result reaches the caller through
     * ThreadUtils.getWrapperListener rather than the raw listener.
     */
    public void getAllFavicons(final ReceiveListener<ArrayList<Favicon>> listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(mDb.getAllFavicons());
            }
        });
    }

    public void getLargeFavicons(final String [] urls, final ReceiveListener<ArrayList<FaviconLarge>> listener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.getWrapperListener(listener).onReceive(mDb.getLargeFavicons(urls));
            }
        });
    }

    public void deleteLargeFavicons() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                mDb.removeAllLargeFavicons();
            }
        });
    }

    /**
     * This lookup and the three below query the database on the calling thread, so callers on the
     * UI thread wait on disk access.
     */
    public boolean hasLargeFavicon (String url) {
        String hostName = URLUtils.getHostName(url);
        return mDb.hasLargeFavicon(hostName);
    }

    public boolean hasFavicon(String url) {
        String hostName = URLUtils.getHostName(url);
        return mDb.hasFavicon(hostName);
    }

    public Favicon getFavicon(String url) {
        String hostName = URLUtils.getHostName(url);
        return mDb.getFavicon(hostName);
    }

    public FaviconLarge getLargeFavicon(String url) {
        String hostName = URLUtils.getHostName(url);
        return mDb.getLargeFavicon(hostName);
    }

    /**
     * The save time goes with the row, and deleteOutDatedFavicons later compares against a cutoff
     * on the same millisecond clock.
     */
    public void saveFavicon(final String url, final Bitmap favicon) {

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String hostName = URLUtils.getHostName(url);
                // The Bitmap is compressed to bytes on the pool thread, so the caller must not
                // recycle it before the task runs.
                mDb.replaceFavicon(hostName, BitmapUtils.bitmapToByteArray(favicon), System.currentTimeMillis());
            }
        });
    }

    public void saveFavicon(final String url, final byte [] faviconArray) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String hostName = URLUtils.getHostName(url);
                mDb.replaceFavicon(hostName, faviconArray, System.currentTimeMillis());
            }
        });
    }

    /**
     * Unlike saveFavicon, this conversion and write happen synchronously on the caller's thread.
     */
    public void saveLargeFavicon(String url, Bitmap large) {
        String hostName = URLUtils.getHostName(url);
        mDb.replaceLargeFaviconIcon(hostName, BitmapUtils.bitmapToByteArray(large));
        mDb.getLargeFavicon(hostName);
    }

    public void deleteOutDatedFavicons() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // With 90 days the cutoff is now minus 7,776,000,000 ms, and that value is what
                // removeOldFavicons receives.
                long maxCDate = (System.currentTimeMillis() - (ONE_DAY * DAYS_OUTDATED_FAVICON));
                mDb.removeOldFavicons(maxCDate);
            }
        });
    }

    public void deleteFaviconsForSearchHistory(final BookmarkManager manager) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Quick-start entries are requested only inside the bookmark callback, so both
                // lists are in scope when the host set is built.
                manager.getAllBookmarks(new ReceiveListener<ArrayList<Bookmark>>() {
                    @Override
                    public void onReceive(final ArrayList<Bookmark> bookmarks) {
                        DbManager.getQuickStartManager().getAllEntries(new ReceiveListener<ArrayList<QuickNav>>() {
                            @Override
                            public void onReceive(ArrayList<QuickNav> quickNavs) {
                                // A HashSet collapses duplicates, so a host that is both
                                // bookmarked and a quick-start entry is passed once.
                                Set<String> hostNames = new HashSet<String>();
                                for (Bookmark b : bookmarks) {
                                    hostNames.add(URLUtils.getHostName(b.getBookmarkUrl()));
                                }
                                for (QuickNav quickNav : quickNavs) {
                                    String hostName = URLUtils.getHostName(quickNav.getEntryUrl());
                                    hostNames.add(hostName);
                                }
                                String [] hostNamesArray = hostNames.toArray(new String[hostNames.size()]);
                                mDb.removeFaviconsForSearchHistory(hostNamesArray);
                            }
                        });

                    }
                });
            }
        });
    }
}
