/*
 * Lists search history as date rows followed by their entries, built on the thread pool and shown
 * on the UI thread. loadHistory does the database reads and favicon lookups off the UI thread,
 * then replaces the whole list in one step. Clearing everything and deleting one row also run on
 * the pool and end by calling loadHistory again, so the list is rebuilt from the database rather
 * than edited in place. Tapping an entry opens its URL in the browser and closes this screen.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.favicon.Favicon;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.search.history.History;
import com.fennenex.browser.search.history.HistoryManager;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.URLUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The search history by day, newest first. A row opens its page in the browser; each row can be
 * deleted, or the whole history cleared.
 */
@ContentView("ntent_activity_search_history")
public class SearchHistoryActivity extends BaseActivity {

    @InjectView("historyList")
    LinearLayout historyList;
    @InjectView("searchHistoryClear")
    View clearHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NtentThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DbManager.getHistoryManager().deleteAllSearchHistory();
                        // Favicons only the history needed go with it.
                        DbManager.getIconManager().deleteFaviconsForSearchHistory(DbManager.getBookmarkManager());
                        // Reloading after the deletes shows the result; with no history left,
                        // first is null, rows stays empty and the UI step only clears the list.
                        loadHistory();
                    }
                });
            }
        });
        // The first load also runs on the pool because loadHistory reads the database; it posts
        // its views to the UI thread itself.
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadHistory();
            }
        });
    }

    /**
     * Runs on the pool: reads each calendar day from the first one with history on, then shows
     * the days newest first, each newest first, with a date row above each.
     */
    void loadHistory() {
        HistoryManager historyManager = DbManager.getHistoryManager();
        final List<Object> rows = new ArrayList<>();
        History first = historyManager.getFirstSearchHistory();
        if (first != null) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(first.getTimestamp());
            // Truncating to local midnight makes each pass of the loop ask for one whole calendar
            // day, starting with the day of the first entry.
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // Steps forward one day at a time for as long as isRecentSearchHistory accepts the
            // day's start; the stopping rule lives there.
            while (historyManager.isRecentSearchHistory(day.getTimeInMillis())) {
                List<History> dayHistory = new ArrayList<>(historyManager.getSearchHistoryByDay(day.getTimeInMillis()));
                if (!dayHistory.isEmpty()) {
                    historyManager.sortHistory(dayHistory);
                    List<Object> dayRows = new ArrayList<Object>(dayHistory);
                    dayRows.add(0, DateFormat.getDateInstance(DateFormat.LONG).format(day.getTime()));
                    // Each day's block is put at the front, so later days end up above earlier
                    // ones: reading day D1 then D2 gives rows = [D2 date, D2 entries, D1 date, D1
                    // entries].
                    rows.addAll(0, dayRows);
                }
                // Adding to DAY_OF_MONTH rolls over into the next month and year, so the walk
                // crosses month ends.
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Parallel to rows by index: the favicon found by host for each History, which may be
        // null, and null for each date string. Looking them up here keeps database work off the UI
        // thread.
        final List<Favicon> favicons = new ArrayList<>();
        for (Object row : rows) {
            favicons.add(row instanceof History
                    ? DbManager.getIconManager().getFavicon(URLUtils.getHostName(((History) row).getGoToUrl())) : null);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes each load a full replace, so the reload after a delete
                // leaves no stale rows behind.
                historyList.removeAllViews();
                for (int i = 0; i < rows.size(); i++) {
                    historyList.addView(rows.get(i) instanceof History
                            ? createHistoryRow((History) rows.get(i), favicons.get(i)) : createDateRow((String) rows.get(i)));
                }
            }
        });
    }

    private View createDateRow(String date) {
        View view = LayoutInflater.from(this).inflate(R.layout.ntent_row_search_history_date, historyList, false);
        ((TextView) view.findViewById(R.id.searchHistoryDate)).setText(date);
        return view;
    }

    private View createHistoryRow(final History history, Favicon favicon) {
        View view = LayoutInflater.from(this).inflate(R.layout.ntent_row_search_history, historyList, false);
        ((TextView) view.findViewById(R.id.searchHistoryTitle)).setText(history.getTitle());
        ((TextView) view.findViewById(R.id.searchHistoryUrl)).setText(history.getDisplayUrl());
        // Without a favicon or its bytes, the image the layout declares stays in place.
        if (favicon != null && favicon.getFaviconByteArray() != null) {
            ((ImageView) view.findViewById(R.id.searchHistoryFaviconImage)).setImageBitmap(favicon.getFaviconBitmap());
        }
        view.findViewById(R.id.searchHistoryImageTextLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in AboutActivity: the browser is brought up, then told the page to load.
                startActivity(ApplicationHelper.getBrandHelper().createBrowserIntent());
                OttoBus.getInstance().post(new LaunchURLEvent(SearchHistoryActivity.this, history.getGoToUrl()));
                finish();
            }
        });
        view.findViewById(R.id.searchHistoryDeleteRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NtentThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is identified only by its go-to URL; afterwards the list is
                        // rebuilt from the database instead of this view being removed.
                        DbManager.getHistoryManager().deleteSingleSearchHistory(history.getGoToUrl());
                        loadHistory();
                    }
                });
            }
        });
        return view;
    }
}
