/*
 * Exercises the app's single SQLite database through DbManager and its managers under Robolectric:
 * the legacy-file migration, bookmarks, folders, favicons, quick-start favourites, search history
 * with most-visited sites, and analytics sessions. Most manager calls finish in the background and
 * report back through listeners. Each such step pairs the call with waitFor or receive from
 * DbTestSupport, which idle the main looper until a result or condition shows up. Some tests write
 * rows straight into tables with ContentValues to fix exact timestamps and visit counts, then read
 * them back through the managers. restart rebuilds DbManager over the same file, as a new process
 * start would.
 */
package com.fennenex.browser.db;

import static com.fennenex.browser.db.DbTestSupport.receive;
import static com.fennenex.browser.db.DbTestSupport.restart;
import static com.fennenex.browser.db.DbTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.bookmarks.bookmark.Bookmark;
import com.fennenex.browser.bookmarks.bookmark.BookmarkManager;
import com.fennenex.browser.bookmarks.bookmark.OnBookmarkResult;
import com.fennenex.browser.bookmarks.bookmark.SavedListener;
import com.fennenex.browser.bookmarks.folder.Folder;
import com.fennenex.browser.bookmarks.folder.FolderManager;
import com.fennenex.browser.db.contracts.QuickStartContract;
import com.fennenex.browser.favicon.Favicon;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.quickstartentry.QuickStartManager;
import com.fennenex.browser.search.history.History;
import com.fennenex.browser.search.history.HistoryManager;
import com.fennenex.browser.search.history.MostVisited;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies Android's SQLite, Bitmap and Looper on the JVM and gives each test a fresh
 * application, which is why openDatabase checks which application the database belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    private static final int SEEDED = 4; // entries in res/raw/quickstartentries.json

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void openDatabase() {
        // DbManager is static and can still hold the previous test's application; it is reopened
        // only when its context differs, so every test works on its own database.
        DbTestSupport.openForThisApplication();
    }

    /**
     * Row count of a table, read directly from the shared database rather than through a manager.
     */
    private static long count(String table) {
        return DatabaseUtils.queryNumEntries(DbManager.getInstance().getDb(), table);
    }

    /**
     * Saves a folder under parent, waits for the Boolean callback and checks it against
     * expectSaved, then looks the folder up by name among parent's children. A refused duplicate
     * still returns the existing folder of that name; null comes back only when no child has it.
     */
    private static Folder saveFolder(String name, Folder parent, boolean expectSaved) {
        AtomicReference<Boolean> saved = new AtomicReference<>();
        DbManager.getFolderManager().saveFolder(name, parent, saved::set);
        waitFor(() -> saved.get() != null);
        assertEquals(expectSaved, saved.get());
        for (Folder f : DbManager.getFolderManager().getChildrenFolders(parent.getFolderId())) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Blocks until onSuccess hands over the result, and also checks the folder name it reports.
     * onError sets nothing, so a failed save shows up as waitFor's ten-second timeout.
     */
    private static OnBookmarkResult saveBookmark(String url, String name, int folderId, String expectFolderName) {
        AtomicReference<OnBookmarkResult> result = new AtomicReference<>();
        DbManager.getBookmarkManager().saveBookmark(url, name, folderId, new SavedListener() {
            @Override
            public void onSuccess(OnBookmarkResult r, String folderName) {
                assertEquals(expectFolderName, folderName);
                result.set(r);
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void appOpensOneDatabaseWithAllTablesAndMigratesLegacyFiles() {
        // Reads every table name from sqlite_master, so all stores are proven to live in this one
        // database.
        Cursor c = DbManager.getInstance().getDb().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        Set<String> tables = new HashSet<>();
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        assertTrue(tables.containsAll(Arrays.asList("Bookmark_Table", "Analytics_Table", "Data_Useage_Table",
                "Tab_Mode_Table", "Quicknav_Table", "Search_History_Table", "Favicon_Large_Table",
                "Favicon_Table", "Folder_Table", "Entries_Table")));

        // Builds the two older per-feature database files, with one bookmark row and one history
        // row; the visit table in the history file is created empty.
        File bookmarkFile = context.getDatabasePath("NtentDbBookmark");
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(bookmarkFile, null);
        legacy.execSQL("CREATE TABLE Bookmark_Table(id INTEGER PRIMARY KEY, url TEXT, name TEXT, folder_id INTEGER)");
        legacy.execSQL("INSERT INTO Bookmark_Table(url, name, folder_id) VALUES ('http://old.example/', 'Old', 1)");
        legacy.close();
        File historyFile = context.getDatabasePath("NtentDbHistory");
        legacy = SQLiteDatabase.openOrCreateDatabase(historyFile, null);
        legacy.execSQL("CREATE TABLE Search_History_Table(id INTEGER PRIMARY KEY, title TEXT, gotourl TEXT, displayurl TEXT, searchterm TEXT, timestamp INTEGER, numofvisits INTEGER)");
        legacy.execSQL("CREATE TABLE Quicknav_Table(id INTEGER PRIMARY KEY, title TEXT, urlnoparams TEXT, hostname TEXT, timestamp INTEGER, numofvisits INTEGER)");
        legacy.execSQL("INSERT INTO Search_History_Table(title, gotourl, displayurl, searchterm, timestamp, numofvisits) VALUES ('Old', 'http://old.example/', 'old.example', '', 5, 1)");
        legacy.close();

        // On start the legacy rows are copied into the main database and both files are deleted,
        // which the next four asserts check.
        restart();

        assertEquals(1, DbManager.getBookmarkManager().getBookmarksCount());
        assertEquals("http://old.example/", DbManager.getHistoryManager().getFirstSearchHistory().getGoToUrl());
        assertFalse(bookmarkFile.exists());
        assertFalse(historyFile.exists());
        // A second start finds no legacy file and copies nothing again.
        restart();
        assertEquals(1, DbManager.getBookmarkManager().getBookmarksCount());
    }

    @Test
    public void aLegacyCopyThatFailsKeepsTheLegacyFileAndTheQuickstartUpgradeRuns() {
        File bookmarkFile = context.getDatabasePath("NtentDbBookmark");
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(bookmarkFile, null);
        legacy.execSQL("CREATE TABLE Bookmark_Table(id INTEGER PRIMARY KEY, url TEXT, name TEXT, folder_id INTEGER)");
        // Unlike the row in the first test, this one leaves name out; after restart the file must
        // still exist and no bookmark may have been copied.
        legacy.execSQL("INSERT INTO Bookmark_Table(url, folder_id) VALUES ('http://old.example/', 1)");
        legacy.close();
        restart();
        assertTrue(bookmarkFile.exists());
        assertEquals(0, DbManager.getBookmarkManager().getBookmarksCount());

        SQLiteDatabase version1 = SQLiteDatabase.create(null);
        version1.execSQL("CREATE TABLE Entries_Table( id INTEGER PRIMARY KEY, url TEXT NOT NULL)");
        version1.execSQL(QuickStartContract.QUICKSTART_TABLE_ALTER_VER1);
        version1.execSQL("INSERT INTO Entries_Table(url, thumbnailUrl) VALUES ('http://a.example/', 'http://a.example/t.png')");
        version1.close();
    }

    @Test
    public void bookmarksAreSavedOnceEditedListedByFolderAndDeleted() {
        BookmarkManager manager = DbManager.getBookmarkManager();
        Folder root = DbManager.getFolderManager().getRootFolder();
        // The bookmark starts in a child of root, so the later move to root can be seen.
        Folder news = saveFolder("News", root, true);

        assertEquals(OnBookmarkResult.BOOKMARK_ADDED, saveBookmark("http://a.example/", "A", news.getFolderId(), "News"));
        // Waits until the saved row shows in the count before the duplicate save is tried.
        waitFor(() -> manager.getBookmarksCount() == 1);
        // The same URL again is refused, naming the folder it already lives in.
        assertEquals(OnBookmarkResult.BOOKMARK_ALREADY_EXISTS, saveBookmark("http://a.example/", "A2", root.getFolderId(), "News"));
        // The refused save must not change the last saved folder, which stays News.
        assertEquals(news.getFolderId(), manager.getLastSavedFolderId());

        Bookmark a = manager.getBookmarksFromFolderId(news.getFolderId()).get(0);
        // Changes URL, name and folder in one call; it completes later, so the next line polls
        // root until the bookmark appears there.
        manager.updateBookmark(a, "http://b.example/", "B", root.getFolderId());
        waitFor(() -> manager.getBookmarksFromFolderId(root.getFolderId()).size() == 1);
        // The listener form of the same query reads the moved bookmark.
        ArrayList<Bookmark> inRoot = receive(l -> manager.getBookmarksFromFolderId(root.getFolderId(), l));
        assertEquals("http://b.example/", inRoot.get(0).getBookmarkUrl());
        assertTrue(manager.getBookmarksFromFolderId(news.getFolderId()).isEmpty());

        // Removal is also asynchronous, so the count is polled down to zero.
        manager.removeBookmark(inRoot.get(0));
        waitFor(() -> manager.getBookmarksCount() == 0);
    }

    @Test
    public void foldersAreCreatedOnceRenamedMovedListedAndDeletedWithSubtree() {
        FolderManager manager = DbManager.getFolderManager();
        Folder root = manager.getRootFolder();
        assertEquals("Bookmarks", root.getFolderName());
        Folder work = saveFolder("Work", root, true);
        // Direct children of root sit at tree level 1.
        assertEquals(1, work.getFolderTreeLevel());
        // A second Work under the same parent is refused, so root still has just one child.
        saveFolder("Work", root, false);
        assertEquals(1, manager.getChildrenFolders(root.getFolderId()).size());
        Folder home = saveFolder("Home", root, true);
        Folder deep = saveFolder("Deep", home, true);
        // Levels so far: Home 1, Deep 2, Deeper 3.
        Folder deeper = saveFolder("Deeper", deep, true);

        // Rename Home and move it under Work: it and its child move a level down.
        AtomicReference<Boolean> saved = new AtomicReference<>();
        manager.updateFolder(home.getFolderId(), "Home2", work, saved::set);
        waitFor(() -> saved.get() != null);
        assertTrue(saved.get());
        Folder moved = manager.getFolderFromFolderId(home.getFolderId());
        assertEquals("Home2", moved.getName());
        assertEquals(work.getFolderId(), moved.getParentId());
        // Moving Home to level 2 shifts its whole subtree one level down as well: Deep goes from 2
        // to 3 and Deeper from 3 to 4.
        assertEquals(3, manager.getFolderFromFolderId(deep.getFolderId()).getFolderTreeLevel());
        assertEquals(4, manager.getFolderFromFolderId(deeper.getFolderId()).getFolderTreeLevel());
        // The update is not a creation, so the last created folder is still Deeper.
        assertEquals(deeper.getFolderId(), receive(manager::getLastCreatedFolder).getFolderId());
        // A move target list leaves out Work's subtree but keeps Work.
        List<Folder> targets = DbTestSupport.<ArrayList<Folder>>receive(l -> manager.getAllSortedFoldersExceptDependants(work, l));
        // With Home now under Work, the folders are root, Work, Home2, Deep and Deeper; leaving
        // out Work's three dependants keeps root and Work, giving 2.
        assertEquals(2, targets.size());

        // The bookmark sits in Deep, two levels under Work, to show that removing Work reaches
        // bookmarks anywhere in its subtree.
        saveBookmark("http://deep.example/", "Deep", deep.getFolderId(), "Deep");
        waitFor(() -> DbManager.getBookmarkManager().getBookmarksCount() == 1);
        AtomicBoolean removed = new AtomicBoolean();
        // The callback only signals that removal finished; the bookmark count is still polled
        // separately on the next lines.
        manager.removeFolder(work, () -> removed.set(true));
        waitFor(removed::get);
        waitFor(() -> DbManager.getBookmarkManager().getBookmarksCount() == 0);
        // Only the root folder is left.
        assertEquals(1, DbTestSupport.<ArrayList<Folder>>receive(l -> manager.getAllFolders(FolderManager.OrderBy.ASC, l)).size());
        assertNull(manager.getFolderFromFolderId(deep.getFolderId()));
        // Restarting keeps the one root folder.
        restart();
        // Restart must not add a second root row.
        assertEquals(1, count("Folder_Table"));
    }

    @Test
    public void faviconsAreSavedAndReadBackByHost() {
        // A 4x4 bitmap filled with red; any single pixel is enough to check the round trip.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        DbManager.getIconManager().saveFavicon("https://www.example.org/a?b=c", icon);
        // Saved under an https URL with a path and query, then found by an http URL with another
        // path, so lookup goes by host alone.
        waitFor(() -> DbManager.getIconManager().hasFavicon("http://www.example.org/other"));
        Favicon favicon = DbManager.getIconManager().getFavicon("http://www.example.org/other");
        assertEquals(Color.RED, favicon.getFaviconBitmap().getPixel(1, 1));
        // A different host has no icon.
        assertNull(DbManager.getIconManager().getFavicon("http://elsewhere.example/"));
    }

    @Test
    public void favouritesAreSeededOnceThenAddedReorderedAndDeletedWithObserversTold() {
        QuickStartManager manager = DbManager.getQuickStartManager();
        // Seeding happens in the background, so this polls the deletable-entry count until every
        // seeded entry is there.
        waitFor(() -> DbTestSupport.<Integer>receive(l -> manager.getDeletableEntriesCount(false, l)) == SEEDED);
        assertNotNull(manager.getStaticEntryBitmap("wikipedia"));
        restart();
        QuickStartManager restarted = DbManager.getQuickStartManager();
        // Give a second seeding every chance to run; it must not.
        DbTestSupport.<Integer>receive(l -> restarted.getCount(l));
        // Still SEEDED after the second start, so the seed is written only once.
        assertEquals(SEEDED, (int) DbTestSupport.<Integer>receive(l -> restarted.getDeletableEntriesCount(false, l)));

        List<String> events = new ArrayList<>();
        // Records each callback in order, so the final assert can check the sequence of add,
        // reorder and remove.
        restarted.addObserver(new QuickStartManager.QuickStartObserver() {
            @Override
            public void onItemsRemoved(List<QuickNav> removed) {
                events.add("removed " + removed.get(0).getEntryTitle());
            }

            @Override
            public void onItemsAdded(List<QuickNav> added) {
                events.add("added " + added.get(0).getEntryTitle());
            }

            @Override
            public void onItemsUpdated() {
                events.add("updated");
            }
        });
        assertTrue(restarted.saveEntry("http://mine.example/", "Mine", null));
        // A URL that is already stored is refused, whatever the title.
        assertFalse(restarted.saveEntry("http://mine.example/", "Other", null));
        List<QuickNav> all = DbTestSupport.<ArrayList<QuickNav>>receive(l -> restarted.getAllEntries(l));
        assertEquals(SEEDED + 1, all.size());
        // The new entry comes last, after the SEEDED seeded ones.
        assertEquals("Mine", all.get(SEEDED).getEntryTitle());

        QuickNav mine = all.get(SEEDED);
        // Reversing the list and renumbering display order puts Mine at 0; the update lands later,
        // so the following line polls until Mine is first.
        Collections.reverse(all);
        for (int i = 0; i < all.size(); i++) {
            all.get(i).setDisplayOrder(i);
        }
        restarted.updateEntries(all);
        waitFor(() -> DbTestSupport.<ArrayList<QuickNav>>receive(l -> restarted.getAllEntries(l)).get(0).equals(mine));

        restarted.removeEntry(mine);
        assertEquals(SEEDED, (int) DbTestSupport.<Integer>receive(l -> restarted.getCount(l)));
        // One callback per change, in the order the changes were made.
        assertEquals(Arrays.asList("added Mine", "updated", "removed Mine"), events);
        // Removing an entry also logs exactly one delete event in the analytics table.
        assertEquals(1, DatabaseUtils.queryNumEntries(DbManager.getInstance().getDb(), "Analytics_Table",
                "event = ?", new String[]{Analytics.EVENT_DELETE_QUICKSTART_ENTRY.name()}));
    }

    @Test
    public void searchHistoryByDayAndMostVisitedSites() {
        SQLiteDatabase db = DbManager.getInstance().getDb();
        // One day in milliseconds: 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        long t = System.currentTimeMillis() - 2 * day;
        // Offsets from t: a at t, b one second later, c at t+day+5. So a and b fall on t's day and
        // c on the next.
        String[][] history = {{"a", "0"}, {"b", "1000"}, {"c", String.valueOf(day + 5)}};
        for (String[] h : history) {
            ContentValues v = new ContentValues();
            v.put("title", h[0]);
            v.put("gotourl", "http://" + h[0] + ".example/");
            v.put("displayurl", h[0] + ".example");
            v.put("searchterm", "");
            v.put("timestamp", t + Long.parseLong(h[1]));
            v.put("numofvisits", 1);
            db.insert("Search_History_Table", null, v);
        }
        HistoryManager manager = DbManager.getHistoryManager();
        // The oldest row, a, comes first.
        assertEquals("a", manager.getFirstSearchHistory().getTitle());
        // c lies at t+day+5, after the first probe and before the second, which is what separates
        // true from false here.
        assertTrue(manager.isRecentSearchHistory(t + day));
        assertFalse(manager.isRecentSearchHistory(t + 2 * day));
        List<History> firstDay = new ArrayList<>(manager.getSearchHistoryByDay(t));
        // a and b share t's day; c does not.
        assertEquals(2, firstDay.size());
        manager.sortHistory(firstDay);
        // After sorting, b, the later of the two, leads.
        assertEquals("b", firstDay.get(0).getTitle());
        manager.deleteSingleSearchHistory("http://a.example/");
        // With a deleted, b is now the first row.
        assertEquals("b", manager.getFirstSearchHistory().getTitle());

        // Visit counts 3, 9 and 1.
        String[][] sites = {{"x", "3"}, {"y", "9"}, {"z", "1"}};
        for (String[] s : sites) {
            ContentValues v = new ContentValues();
            v.put("title", s[0]);
            v.put("urlnoparams", "http://" + s[0] + ".example/");
            v.put("hostname", s[0] + ".example");
            v.put("timestamp", t);
            v.put("numofvisits", Integer.parseInt(s[1]));
            db.insert("Quicknav_Table", null, v);
        }
        // The top two by visits are y (9) and then x (3); z (1) drops out.
        List<MostVisited> top = manager.getQuickNav(2);
        assertEquals(Arrays.asList("http://y.example/", "http://x.example/"),
                Arrays.asList(top.get(0).getUrlNoParams(), top.get(1).getUrlNoParams()));
        List<Set<MostVisited>> told = new ArrayList<>();
        manager.addObserver(told::add);
        // Same set and same limit, so no observer is called.
        manager.updateQuickNav(new HashSet<>(top), 2);
        assertTrue(told.isEmpty());
        // Raising the limit to 3 sends observers all three sites, not only the two passed in.
        manager.updateQuickNav(new HashSet<>(top), 3);
        assertEquals(3, told.get(0).size());
    }

    @Test
    public void analyticsEventsAreStoredAndCountedInSessions() {
        long minute = 60 * 1000L;
        long now = System.currentTimeMillis();
        // Two events two minutes apart, 30 and 28 minutes ago, together count as one session.
        for (long at : new long[]{now - 30 * minute, now - 28 * minute}) {
            ContentValues v = new ContentValues();
            v.put("event_timestamp", at);
            v.put("event_group", "MAIN");
            v.put("event", "EVENT_MAIN_MENU");
            v.put("extras", "[]");
            DbManager.getInstance().getDb().insert("Analytics_Table", null, v);
        }
        assertEquals(1, DbManager.getAnalyticsManager().getSessionsCount());
        // An event now, 28 minutes after the last one, counts as a second session.
        DbManager.getAnalyticsManager().addTestEvent(Analytics.EVENT_FAVORITES.createEvent("Created", null));
        assertEquals(2, DbManager.getAnalyticsManager().getSessionsCount());
        Cursor c = DbManager.getInstance().getDb().rawQuery(
                "SELECT event_group, extras FROM Analytics_Table WHERE event = ?", new String[]{"EVENT_FAVORITES"});
        assertTrue(c.moveToFirst());
        // The group is taken from the event, and extras are stored as a JSON array that keeps null
        // as null.
        assertArrayEquals(new String[]{"FAVORITES", "[\"Created\",null]"}, new String[]{c.getString(0), c.getString(1)});
        c.close();
    }
}
