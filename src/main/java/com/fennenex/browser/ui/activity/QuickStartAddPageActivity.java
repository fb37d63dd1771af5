/*
 * Lets the user add a quick-start entry made of a URL, a title and an optional favicon, typed in,
 * prefilled from intent extras or picked from recent search history. handleIntentExtras stores
 * url, title and icon in fields that onCreate copies into the two text fields, while a text
 * watcher enables or disables Save. onCreate also starts a pool-thread task that gathers up to
 * three days of search history, sorts it and looks up favicons. updateViews then builds the rows
 * on the UI thread. Tapping a row overwrites the fields, and Save stores the entry and icon, shows
 * a toast and logs the new entry count.
 */
package com.fennenex.browser.ui.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.favicon.Favicon;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectFragment;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.search.history.History;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.fragment.TwoButtonFragment;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.StrUtil;
import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@ContentView(value = "ntent_activity_add_quick_start_page")
public class QuickStartAddPageActivity extends BaseActivity {

    @InjectFragment(value = "bookmarkBottomBar")
    TwoButtonFragment twoButtonFragment;

    @InjectView("urlEt")
    EditText mUrlEt;

    @InjectView("urlTitleEt")
    EditText mUrlTitleEt;

    @InjectView("historyList")
    LinearLayout mHistoryListHolder;

    public static final String KEY_TITLE = "quickStartAddPage_keyTitle";

    public static final String KEY_URL = "quickStartAddPage_keyUrl";

    public static final String KEY_FAVICON = "quickStartAddPage_keyFavicon";


    /**
     * The given page's icon, else null until a history row with a stored favicon is chosen, so a
     * typed entry is saved with a null icon.
     */
    byte[] faviconArray = null;

    /**
     * Filled either from the intent extras or from a tapped history row.
     */
    String url = null;

    String title = null;

    List<Favicon> mFavicons;

    /**
     * Caps how many consecutive days of search history are gathered.
     */
    private final int MAX_NUM_OF_DAYS = 3;

    /**
     * 86,400,000 ms, the step between the days that are gathered.
     */
    final long ONE_DAY_IN_MILLISECONDS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String endPointSearch = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH);

        mUrlEt.addTextChangedListener(mTextWatcher);
        mUrlTitleEt.addTextChangedListener(mTextWatcher);
        // Starts as an empty string so the lowercase checks below still work when no URL was
        // passed in.
        String tempUrl = "";
        if (!StrUtil.safeEmpty(url)) {
            tempUrl = url;
        }

        // The URL field is only hidden; INVISIBLE keeps its layout space, and the text set below
        // still holds the URL that Save reads.
        if (UrlManager.getInstance(this).isBlackListUrl(tempUrl.toLowerCase()) || tempUrl.toLowerCase().contains(endPointSearch.toLowerCase())) {
            mUrlEt.setVisibility(View.INVISIBLE);
        }
        if (!StrUtil.safeEmpty(url)) {
            mUrlEt.setText(url);
        }
        if (!StrUtil.safeEmpty(title)) {
            mUrlTitleEt.setText(title);
        }
        setTwoButtonFragment();
        createSearchHistoryList();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        super.handleIntentExtras(extras);
        // Title and favicon are read only when a URL extra is present.
        if (extras.containsKey(KEY_URL)) {
            url = extras.getString(KEY_URL);
            title = extras.getString(KEY_TITLE);
            faviconArray = extras.getByteArray(KEY_FAVICON);
            // Removes the URL and title extras so the same intent does not prefill the fields
            // again; the favicon extra is left on the intent.
            getIntent().removeExtra(KEY_URL);
            getIntent().removeExtra(KEY_TITLE);
        }
    }

    private void setTwoButtonFragment() {
        twoButtonFragment.setButtonNames(getString(R.string.ntent_cancel), getString(R.string.ntent_save));

        twoButtonFragment.setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AnalyticsModel analyticsModel = Analytics.EVENT_ADD_URL_CANCEL_PRESSED.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String uri = mUrlEt.getText().toString();
                final String titleText = mUrlTitleEt.getText().toString();

                // Both fields must be non-empty, matching the disabled look from
                // updateButtonState; otherwise the click does nothing.
                if (!StrUtil.safeEmpty(uri) && !StrUtil.safeEmpty(titleText)) {
                    final boolean result = DbManager.getQuickStartManager().saveEntry(mUrlEt.getText().toString(), mUrlTitleEt.getText().toString(), faviconArray);
                    // The icon is stored under the exact typed URL, even when faviconArray is
                    // null.
                    DbManager.getIconManager().saveFavicon(mUrlEt.getText().toString(), faviconArray);

                    final String displayMessage = result ? getResources().getText(R.string.ntent_quick_start_add_page).toString() : getResources().getText(R.string.ntent_quick_start_add_page_error).toString();
                    Toast.makeText(QuickStartAddPageActivity.this, displayMessage, Toast.LENGTH_LONG).show();

                    // The count arrives later through a callback, after finish() has run, and the
                    // callback reads the title field at that time.
                    DbManager.getQuickStartManager().getCount(new ThreadUtils.ReceiveListener<Integer>() {
                        @Override
                        public void onReceive(final Integer result) {
                            LocalyticsManager.getInstance(QuickStartAddPageActivity.this).favorites("Created", "User Created", mUrlTitleEt.getText().toString(), result);
                            final AnalyticsModel analyticsModel = Analytics.EVENT_FAVORITES.createEvent("Created", "User Created", mUrlTitleEt.getText().toString(), String.valueOf(result));
                            DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
                        }
                    });
                    finish();
                }
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateButtonState();
        }
    };

    /**
     * Row views must be built and attached on the UI thread because createSearchHistoryList calls
     * this from a pool thread.
     */
    final void updateViews() {
        final Runnable runMe = new Runnable() {
            @Override
            public void run() {
                createViews();
                mHistoryListHolder.removeAllViews();
                for (View row : rows) {
                    mHistoryListHolder.addView(row);
                }
            }
        };
        ThreadUtils.runOnUiThread(runMe);
    }

    final void createViews() {
        // Rows are rebuilt from scratch, so calling this again does not duplicate them.
        rows.clear();

        // Gives a gap of about 1dp of at least one pixel; for example, a density of 2.625 gives a
        // 3 px bottom margin.
        int margin = (int) Math.ceil(getResources().getDisplayMetrics().density);

        // Builds one row per list entry at the same index, which the position tags on the rows
        // rely on.
        for (int i = 0; i < mSearchHistoryList.size(); i++) {
            final View row = createView(i);
            final ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = margin;
            row.setLayoutParams(layoutParams);
            rows.add(row);
        }
    }

    final void updateButtonState() {

        final String uri = mUrlEt.getText().toString();
        final String titleText = mUrlTitleEt.getText().toString();

        // Save only looks enabled when both the URL and the title have text.
        if (StrUtil.safeEmpty(uri) || StrUtil.safeEmpty(titleText)) {
            twoButtonFragment.setDisabledTextColor(false, true);
        } else {
            twoButtonFragment.setEnabledTextColor(true,true);
        }
    }

    List<Object> mSearchHistoryList;

    List<View> rows = new ArrayList<View>();

    private void createSearchHistoryList() {
        mSearchHistoryList = new ArrayList<Object>();

        // With no search history, the list is rendered empty at once and no background work
        // starts.
        if (DbManager.getHistoryManager().getFirstSearchHistory() == null) {
            updateViews();
            return;
        }

        mSearchHistoryList.clear();

        final Runnable runMe = new Runnable() {
            @Override
            public void run() {
                // Gathering begins at the first search history entry's timestamp. Each pass adds
                // that day's entries and moves forward one day, and it stops at the first day that
                // is not recent or after MAX_NUM_OF_DAYS passes. For example, a start T covers at
                // most T, T+1d and T+2d.
                long start = DbManager.getHistoryManager().getFirstSearchHistory().getTimestamp();
                long end = start;

                int i = 0;
                while (DbManager.getHistoryManager().isRecentSearchHistory(start) && i < MAX_NUM_OF_DAYS) {
                    // Searches through recent day
                    mSearchHistoryList.addAll(DbManager.getHistoryManager().getSearchHistoryByDay(end));
                    start += ONE_DAY_IN_MILLISECONDS;
                    end = start;
                    i++;

                }

                // Every gathered entry is cast to History so the manager can sort the combined
                // list; the sorted order replaces the list contents.
                final List<History> listCopy = new ArrayList<History>();

                for (Object obj : mSearchHistoryList) {
                    listCopy.add((History) obj);
                }

                DbManager.getHistoryManager().sortHistory(listCopy);

                mSearchHistoryList.clear();
                mSearchHistoryList.addAll(listCopy);

                // Favicons are kept in the same order as mSearchHistoryList, with null
                // placeholders for String entries, so mFavicons.get(i) always belongs to row i.
                mFavicons = new ArrayList<Favicon>();
                for (Object obj : mSearchHistoryList) {
                    if (obj instanceof String) {
                        mFavicons.add(null);
                        continue;
                    }

                    // The icon is looked up by host name, not by full URL.
                    final String hostName = URLUtils.getHostName(((History) obj).getGoToUrl());
                    final Favicon favicon = DbManager.getIconManager().getFavicon(hostName);
                    mFavicons.add(favicon);
                }
                updateViews();
            }
        };
        // The database reads run on the thread pool, and updateViews posts the result back to the
        // UI thread.
        NtentThreadPool.getInstance().execute(runMe);
    }

    protected View createView(final int historyPos) {

        final Object obj = mSearchHistoryList.get(historyPos);
        // String entries become date header rows, and all other entries become history rows.
        return obj instanceof String ? insertDateRow(historyPos) : insertSearchHistoryRow(historyPos);
    }

    private View insertSearchHistoryRow(final int historyPos) {

        final History history = (History) mSearchHistoryList.get(historyPos);

        final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ntent_row_search_history, null, false);

        final TextView titleView = (TextView) view.findViewById(R.id.searchHistoryTitle);
        final TextView urlView = (TextView) view.findViewById(R.id.searchHistoryUrl);
        final String endPointSearch = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH);

        // Search-endpoint URLs show only the title, with the URL line removed from the layout.
        if (history.getGoToUrl().toLowerCase().contains(endPointSearch.toLowerCase())) {
            urlView.setVisibility(View.GONE);
        }

        final ImageView faviconView = (ImageView) view.findViewById(R.id.searchHistoryFaviconImage);

        titleView.setText(history.getTitle());
        urlView.setText(history.getDisplayUrl());

        // Falls back to the bundled default icon when there is no favicon or it has no bytes.
        Favicon favicon = mFavicons.get(historyPos);
        if (favicon != null && favicon.getFaviconByteArray() != null) {
            faviconView.setImageBitmap(favicon.getFaviconBitmap());
        } else {
            faviconView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ntent_icon_favicon));
        }

        LinearLayout imageTextLayout = (LinearLayout) view.findViewById(R.id.searchHistoryImageTextLayout);
        // The delete control is hidden because this list is only used for picking an entry.
        view.findViewById(R.id.searchHistoryDeleteRow).setVisibility(View.GONE);
        // Each clickable view carries its list index so mAddHistoryInfo can find the matching
        // History entry.
        imageTextLayout.setTag(historyPos);
        view.setTag(historyPos);
        titleView.setTag(historyPos);
        urlView.setTag(historyPos);


        // Only the whole row and its URL text respond to taps.
        view.setOnClickListener(mAddHistoryInfo);
        urlView.setOnClickListener(mAddHistoryInfo);

        return view;
    }

    private View.OnClickListener mAddHistoryInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            final int pos = (Integer) v.getTag();
            final History history = (History) mSearchHistoryList.get(pos);
            // The picked URL replaces any typed or prefilled one, and it is also what Save later
            // uses.
            url = history.getGoToUrl();

            // If no favicon is found for this URL, faviconArray is cleared so an earlier
            // selection's icon is not saved with this one.
            final Favicon favicon = DbManager.getIconManager().getFavicon(url);

            if (favicon != null && favicon.getFaviconByteArray() != null) {
                faviconArray = DbManager.getIconManager().getFavicon(url).getFaviconByteArray();
            } else {
                faviconArray = null;
            }

            // A non-empty search term is preferred as the title over the page title.
            if (history.getSearchTerm().length() > 0) {
                title = history.getSearchTerm();
            } else {
                title = history.getTitle();
            }

            // Setting the text fires the text watcher, which refreshes the Save button state.
            mUrlEt.setText(url);

            final String endPointSearch = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH);

            // The URL field is shown again for non-search URLs, in case an earlier pick or
            // onCreate had hidden it.
            if (url.toLowerCase().contains(endPointSearch.toLowerCase())) {
                mUrlEt.setVisibility(View.INVISIBLE);
            }else{
                mUrlEt.setVisibility(View.VISIBLE);
            }

            mUrlTitleEt.setText(title);

            final AnalyticsModel analyticsModel = Analytics.EVENT_CHOOSE_HISTORY_PRESSED.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
        }

    };

    private View insertDateRow(final int historyPos) {

        // Date entries are already display strings and are shown unchanged.
        final String date = (String) mSearchHistoryList.get(historyPos);

        final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ntent_row_search_history_date, null, false);

        final TextView dateTV = (TextView) view.findViewById(R.id.searchHistoryDate);
        dateTV.setText(date);

        return view;
    }
}
