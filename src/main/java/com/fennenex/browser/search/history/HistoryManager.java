package com.fennenex.browser.search.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.fennenex.browser.db.contracts.HistoryContract.HistoryEntry;
import com.fennenex.browser.db.contracts.HistoryContract.MostVisitedEntry;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.utils.QuickstartUtils;
import com.fennenex.browser.utils.URLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Records and reads search history (Search_History_Table) and the most visited sites
 * (Quicknav_Table) of the shared database, and tells observers when the most visited sites change.
 */
public class HistoryManager {

    private static final long ONE_DAY = TimeUnit.DAYS.toMillis(1);

    private Context context;
    private SQLiteDatabase db;
    private List<MostVisitedObserver> observers = new CopyOnWriteArrayList<>();

    public HistoryManager(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
    }

    public void addObserver(MostVisitedObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(MostVisitedObserver observer) {
        observers.remove(observer);
    }

    /**
     * The oldest search history entry, or null when there is none.
     */
    public History getFirstSearchHistory() {
        List<History> list = querySearchHistory(null, null, HistoryEntry.COLUMN_NAME_TIMESTAMP + " ASC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Whether any search history is stored at or after the given time.
     */
    public boolean isRecentSearchHistory(long timestamp) {
        return !querySearchHistory(HistoryEntry.COLUMN_NAME_TIMESTAMP + " >= ?",
                new String[]{String.valueOf(timestamp)}, null, "1").isEmpty();
    }

    /**
     * The search history of the day (24 hours) that starts at the given time.
     */
    public Collection<History> getSearchHistoryByDay(long dayStart) {
        return querySearchHistory(HistoryEntry.COLUMN_NAME_TIMESTAMP + " >= ? AND "
                        + HistoryEntry.COLUMN_NAME_TIMESTAMP + " < ?",
                new String[]{String.valueOf(dayStart), String.valueOf(dayStart + ONE_DAY)},
                HistoryEntry.COLUMN_NAME_TIMESTAMP + " ASC", null);
    }

    /**
     * Newest first.
     */
    public void sortHistory(List<History> history) {
        Collections.sort(history, new Comparator<History>() {
            @Override
            public int compare(History a, History b) {
                return Long.compare(b.getTimestamp(), a.getTimestamp());
            }
        });
    }

    /**
     * Records a visit to the URL now. Its search history row is titled with the search term: the
     * words of a search, else the address. An address that is not a search also counts as a most
     * visited site, kept without its parameters, and the observers are told.
     */
    public void addSearchHistory(String url) {
        long now = System.currentTimeMillis();
        String searchTerm = UrlManager.getInstance(context).getSearchTerm(url);
        ContentValues values = new ContentValues();
        values.put(HistoryEntry.COLUMN_NAME_TITLE, searchTerm);
        values.put(HistoryEntry.COLUMN_NAME_GO_TO_URL, url);
        values.put(HistoryEntry.COLUMN_NAME_DISPLAY_URL, url);
        values.put(HistoryEntry.COLUMN_NAME_SEARCH_TERM, searchTerm);
        addVisit(HistoryEntry.TABLE_NAME, HistoryEntry.COLUMN_NAME_GO_TO_URL, values, now);
        if (searchTerm.equals(url)) {
            values = new ContentValues();
            values.put(MostVisitedEntry.COLUMN_NAME_URL, Uri.parse(url).buildUpon().clearQuery().fragment(null).build().toString());
            values.put(MostVisitedEntry.COLUMN_NAME_HOSTNAME, URLUtils.getHostName(url));
            addVisit(MostVisitedEntry.TABLE_NAME, MostVisitedEntry.COLUMN_NAME_URL, values, now);
            updateQuickNav(Collections.<MostVisited>emptySet(), QuickstartUtils.MOST_VISITED_MAX);
        }
    }

    /**
     * A repeat visit counts up the row whose key column matches and moves its time; a first one
     * inserts the values with one visit. Both tables name these two columns alike.
     */
    private void addVisit(String table, String key, ContentValues values, long now) {
        SQLiteStatement visit = db.compileStatement("UPDATE " + table + " SET "
                + HistoryEntry.COLUMN_NAME_NUMOFVISITS + " = " + HistoryEntry.COLUMN_NAME_NUMOFVISITS + " + 1, "
                + HistoryEntry.COLUMN_NAME_TIMESTAMP + " = ? WHERE " + key + " = ?");
        visit.bindLong(1, now);
        visit.bindString(2, values.getAsString(key));
        if (visit.executeUpdateDelete() == 0) {
            values.put(HistoryEntry.COLUMN_NAME_TIMESTAMP, now);
            values.put(HistoryEntry.COLUMN_NAME_NUMOFVISITS, 1);
            db.insert(table, null, values);
        }
        visit.close();
    }

    public void deleteSingleSearchHistory(String url) {
        db.delete(HistoryEntry.TABLE_NAME, HistoryEntry.COLUMN_NAME_GO_TO_URL + " = ?", new String[]{url});
    }

    public void deleteAllSearchHistory() {
        db.delete(HistoryEntry.TABLE_NAME, null, null);
    }

    /**
     * The most visited sites, most visits first, at most max of them.
     */
    public List<MostVisited> getQuickNav(int max) {
        List<MostVisited> result = new ArrayList<>();
        Cursor cursor = db.query(MostVisitedEntry.TABLE_NAME,
                new String[]{MostVisitedEntry.COLUMN_NAME_TITLE, MostVisitedEntry.COLUMN_NAME_URL,
                        MostVisitedEntry.COLUMN_NAME_NUMOFVISITS},
                null, null, null, null,
                MostVisitedEntry.COLUMN_NAME_NUMOFVISITS + " DESC, " + MostVisitedEntry.COLUMN_NAME_TIMESTAMP + " DESC",
                String.valueOf(max));
        while (cursor.moveToNext()) {
            result.add(new MostVisited(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return result;
    }

    /**
     * Reads the most visited sites again and, when they differ from the shown ones, hands the new
     * set, most visits first, to every observer.
     */
    public void updateQuickNav(Set<MostVisited> shown, int max) {
        Set<MostVisited> current = new LinkedHashSet<>(getQuickNav(max));
        if (!current.equals(shown)) {
            for (MostVisitedObserver observer : observers) {
                observer.updateMostVisited(current);
            }
        }
    }

    private List<History> querySearchHistory(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<History> result = new ArrayList<>();
        Cursor cursor = db.query(HistoryEntry.TABLE_NAME,
                new String[]{HistoryEntry.COLUMN_NAME_TITLE, HistoryEntry.COLUMN_NAME_GO_TO_URL,
                        HistoryEntry.COLUMN_NAME_DISPLAY_URL, HistoryEntry.COLUMN_NAME_SEARCH_TERM,
                        HistoryEntry.COLUMN_NAME_TIMESTAMP},
                selection, selectionArgs, null, null, orderBy, limit);
        while (cursor.moveToNext()) {
            result.add(new History(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getLong(4)));
        }
        cursor.close();
        return result;
    }

    public interface MostVisitedObserver {
        void updateMostVisited(Set<MostVisited> mostVisited);
    }
}
