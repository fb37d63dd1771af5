/*
 * Opens the browser's one shared SQLite database, creates or upgrades its tables, and merges the
 * older per-feature database files into it. init builds the single instance, on the thread pool or
 * synchronously on the UI thread. The constructor opens the writable database, which runs onCreate
 * or onUpgrade, then builds the six managers on that connection and runs each DbAdapter's copy
 * against its attached legacy file. The static getters return at once when isInit is set;
 * otherwise they wait on sLock. They return null if no construction has run yet.
 */
package com.fennenex.browser.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennenex.browser.analytics.AnalyticsManager;
import com.fennenex.browser.bookmarks.bookmark.BookmarkManager;
import com.fennenex.browser.bookmarks.folder.FolderManager;
import com.fennenex.browser.db.adapters.AnalyticsDbAdapter;
import com.fennenex.browser.db.adapters.BookmarkDbAdapter;
import com.fennenex.browser.db.adapters.DbAdapter;
import com.fennenex.browser.db.adapters.FolderDbAdapter;
import com.fennenex.browser.db.adapters.HistoryDbAdapter;
import com.fennenex.browser.db.adapters.IconDbAdapter;
import com.fennenex.browser.db.adapters.QuickstartDbAdapter;
import com.fennenex.browser.db.contracts.FolderContract;
import com.fennenex.browser.favicon.IconManager;
import com.fennenex.browser.quickstartentry.QuickStartManager;
import com.fennenex.browser.search.history.HistoryManager;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.NtentThreadPool;

import java.io.File;

import org.chromium.base.ThreadUtils;

public class DbManager extends SQLiteOpenHelper {

    /**
     * Set by the constructor itself and again by init; read without the lock only once isInit is
     * true.
     */
    static DbManager sInstance;
    /**
     * Held for the whole construction inside init; a getter that sees isInit false takes it, so it
     * waits for a construction already running.
     */
    static Object sLock = new Object();
    /**
     * Written last in the constructor; because it is volatile, a getter that reads true also sees
     * the instance and all six managers written before it.
     */
    private static volatile boolean isInit = false;

    /**
     * The writable connection, opened once in the constructor and handed to every manager and to
     * each adapter's copy.
     */
    protected SQLiteDatabase db;
    private static final String DATABASE_NAME = "NtentDbManager";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored older number on the next
     * open.
     */
    private static final int DATABASE_VERSION = 2;
    private Context context;

    private static BookmarkManager sBookmarkManager;
    private static AnalyticsManager sAnalyticsManager;
    private static HistoryManager sHistoryManager;
    private static IconManager sIconManager;
    private static QuickStartManager sQuickStartManager;
    private static FolderManager sFolderManager;

    /**
     * Returns null while nothing is built, for example when the task init queued off the UI thread
     * has not started yet.
     */
    public static DbManager getInstance() {
        if (isInit) {
            return sInstance;
        } else {
            synchronized (sLock) {
                return sInstance;
            }
        }
    }

    DbManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening here runs onCreate on a new file or onUpgrade on a version 1 file, so the target
        // tables exist before the migration inserts into them.
        db = getWritableDatabase();

        final BookmarkDbAdapter bookmarkDbAdapter = new BookmarkDbAdapter();
        final AnalyticsDbAdapter analyticsDbAdapter = new AnalyticsDbAdapter();
        final IconDbAdapter iconDbAdapter = new IconDbAdapter();
        final HistoryDbAdapter historyDbAdapter = new HistoryDbAdapter();
        final FolderDbAdapter folderDbAdapter = new FolderDbAdapter();
        final QuickstartDbAdapter quickstartDbAdapter = new QuickstartDbAdapter();

        // Each manager gets the same connection, so all features read and write one database file.
        sBookmarkManager = new BookmarkManager(context, db);
        sAnalyticsManager = new AnalyticsManager(context, db);
        sHistoryManager = new HistoryManager(context, db);
        sIconManager = new IconManager(context, db);
        sFolderManager = new FolderManager(context, db);
        sQuickStartManager = new QuickStartManager(context, db);

        // Adapters are merged in this order; each runs on its own, and one that fails with
        // SQLException does not stop the rest.
        doMigration(bookmarkDbAdapter, analyticsDbAdapter, iconDbAdapter,
                historyDbAdapter, folderDbAdapter, quickstartDbAdapter);
        // Published only after migration has finished, so fast-path getters never see the instance
        // before the merge is done.
        sInstance = this;
        isInit = true;
    }

    /**
     * Does nothing once an instance exists. Off the UI thread, construction is queued on the pool
     * and this returns at once. A second call before that task runs queues a task that finds the
     * instance and builds none. On the UI thread the open and the migration happen synchronously.
     */
    public static void init() {
        if (sInstance == null) {
            final Context applicationContext = ApplicationHelper.getBaseApplication().getApplicationContext();
            //check if in UI thread
            if (!ThreadUtils.runningOnUiThread()) {
                final Runnable dbRunnable = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (sLock) {
                            if (sInstance == null) {
                                sInstance = new DbManager(applicationContext);
                            }
                        }
                    }
                };

                NtentThreadPool.getInstance().execute(dbRunnable);
            } else {
                synchronized (sLock) {
                    if (sInstance == null) {
                        sInstance = new DbManager(applicationContext);
                    }
                }
            }
        }
    }

    /**
     * For each adapter whose legacy file exists, attaches that file under its legacy name so the
     * adapter's SQL can address tables as name.Table. It then copies inside one transaction and
     * detaches. Missing files are skipped, so once a copy has succeeded and its file is deleted,
     * later starts do nothing for that adapter.
     */
    private void doMigration(DbAdapter... dbAdapter) {
        DbAdapter adapter;
        for(int i = 0; i < dbAdapter.length; i++) {
            adapter = dbAdapter[i];
            final File oldDatabaseFile = getContext().getDatabasePath(adapter.getLegacyDbName());
            if (!oldDatabaseFile.exists()) {
                continue;
            }

            // ATTACH runs before beginTransaction because SQLite refuses to attach a database
            // inside an open transaction; the schema alias is the legacy file name.
            db.execSQL(String.format("ATTACH '%s' AS %s", oldDatabaseFile, adapter.getLegacyDbName()));

            // One transaction per adapter: if any of its INSERT statements fails, all of that
            // adapter's tables roll back together.
            db.beginTransaction();
            boolean copied = false;
            try {
                adapter.copyOverTables(db);
                db.setTransactionSuccessful();
                copied = true;
            } catch (SQLException e) {
                getExceptionLogger().logException(context, "DbManager", e);
            } finally {
                // The detach also runs when copyOverTables threw and the copy rolled back. The
                // legacy file is removed only after a copy that succeeded, so a failed one is kept.
                db.endTransaction();
                db.execSQL("DETACH " + adapter.getLegacyDbName());
                if (copied) {
                    oldDatabaseFile.delete();
                }
            }
        }
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Runs from getWritableDatabase in the constructor when the file is new, and already includes
     * the thumbnailUrl column that onUpgrade adds to version 1 files.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //create all tables
        db.execSQL("CREATE TABLE IF NOT EXISTS Bookmark_Table(id INTEGER PRIMARY KEY, url TEXT UNIQUE NOT NULL,name TEXT NOT NULL,folder_id INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Analytics_Table( id INTEGER PRIMARY KEY, event_timestamp TIMESTAMP NOT NULL,event_group TEXT NOT NULL,event TEXT NOT NULL,extras TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Data_Useage_Table(id INTEGER PRIMARY KEY, uptime_timestamp TIMESTAMP NOT NULL,data_used INTEGER NOT NUll);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Tab_Mode_Table( id INTEGER PRIMARY KEY, resume BOOLEAN NOT NULL,event_timestamp TIMESTAMP NOT NULL,tabmode BOOLEAN NOT NUll);");
        db.execSQL("CREATE TABLE Quicknav_Table( id INTEGER PRIMARY KEY, title TEXT,urlnoparams TEXT NOT NULL,hostname TEXT NOT NULL,timestamp INTEGER NOT NULL,numofvisits INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE Search_History_Table( id INTEGER PRIMARY KEY, title TEXT,gotourl TEXT NOT NULL,displayurl TEXT NOT NULL,searchterm TEXT NOT NULL,timestamp INTEGER NOT NULL,numofvisits INTEGER NOT NULL);");
        db.execSQL("CREATE TABLE Favicon_Large_Table( id INTEGER PRIMARY KEY, url TEXT NOT NULL,largefavicon BLOB);");
        db.execSQL("CREATE TABLE Favicon_Table( id INTEGER PRIMARY KEY, url TEXT NOT NULL,favicon BLOB,timestamp INTEGER NOT NULL);");
        db.execSQL(FolderContract.BOOKMARK_FOLDER_TABLE_CREATE);
        db.execSQL("CREATE TABLE Entries_Table( id INTEGER PRIMARY KEY, url TEXT NOT NULL,name TEXT NOT NULL,displayorder INTEGER,deletable BOOLEAN,staticName TEXT UNIQUE,thumbnailUrl TEXT);");
    }

    /**
     * Only a version 1 database is changed: it gains thumbnailUrl on Entries_Table, matching what
     * onCreate builds. Any other old version falls to default untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch(oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE Entries_Table ADD COLUMN thumbnailUrl TEXT");
                break;

            default:
                break;
        }
    }

    /**
     * Same pattern as getInstance: returns null if nothing has been built, and blocks on sLock
     * while a construction is running.
     */
    public static BookmarkManager getBookmarkManager() {
        if (isInit) {
            return sBookmarkManager;
        } else {
            synchronized (sLock) {
                return sBookmarkManager;
            }
        }
    }

    public static AnalyticsManager getAnalyticsManager() {
        if (isInit) {
            return sAnalyticsManager;
        } else {
            synchronized (sLock) {
                return sAnalyticsManager;
            }
        }
    }

    public static HistoryManager getHistoryManager() {
        if (isInit) {
            return sHistoryManager;
        } else {
            synchronized (sLock) {
                return sHistoryManager;
            }
        }
    }

    public static IconManager getIconManager() {
        if (isInit) {
            return sIconManager;
        } else {
            synchronized (sLock) {
                return sIconManager;
            }
        }
    }

    public static QuickStartManager getQuickStartManager() {
        if (isInit) {
            return sQuickStartManager;
        } else {
            synchronized (sLock) {
                return sQuickStartManager;
            }
        }
    }

    public static FolderManager getFolderManager() {
        if (isInit) {
            return sFolderManager;
        } else {
            synchronized (sLock) {
                return sFolderManager;
            }
        }
    }

    /**
     * One stateless logger shared by every caller, so sharing it needs no locking.
     */
    private static final ExceptionLogger sExceptionLogger = new ExceptionLogger();

    public static ExceptionLogger getExceptionLogger() {
        return sExceptionLogger;
    }

    /**
     * Writes caught exceptions to the log, tagged with where they were caught.
     */
    public static class ExceptionLogger {
        /**
         * The context argument is not used; only source, as the log tag, and the exception reach
         * the log.
         */
        public void logException(Context context, String source, Exception exception) {
            android.util.Log.e(source, "Caught exception", exception);
        }
    }
}
