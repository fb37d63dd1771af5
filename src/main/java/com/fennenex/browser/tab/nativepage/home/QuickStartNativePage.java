/*
 * Shows the home page's favorites: the user-created quick start entries as icons or, when there
 * are none, a message with a bookmark image inside its text. onInflate inflates the section,
 * registers the page as a quick start observer and calls setUpQuickStart, which asks the quick
 * start manager for a count and then either loads the entries and rebuilds the icons or shows the
 * message. onItemsAdded and onItemsRemoved keep the map of entries to views and the holder's
 * children in step, posting to the holder when called off the main thread. Clicking an icon
 * launches its URL through the event bus and records analytics events, and destroy unregisters the
 * observer.
 */
package com.fennenex.browser.tab.nativepage.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.quickstartentry.QuickStartManager.QuickStartObserver;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.nativepage.NativeTabState;
import com.fennenex.browser.ui.view.HomePageIcon;
import com.fennenex.browser.ui.view.QuickStartContainer;
import com.fennenex.browser.utils.StrUtil;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Home native page which manages the favorites (quick start) section.
 */
public class QuickStartNativePage extends HomeNativePage implements QuickStartObserver {

    /**
     * Inflated without attaching to a root; getFavoritesViewContainer exposes it.
     */
    View favoritesViewContainer;

    /**
     * Shown only when the count of deletable entries is not above 0, and hidden whenever entries
     * are added to the holder.
     */
    View emptyFavoritesHolder;
    ViewGroup quickLinksHolder;

    /**
     * Maps each entry to its icon view in insertion order, and addQuickLinks adds the views in
     * that order. onItemsRemoved removes entries by equals.
     */
    Map<QuickNav, HomePageIcon> quickLinkEntries;

    private View dragHandle;
    /**
     * Receives the spannable empty-state text built in setUpQuickStart.
     */
    TextView tapIconSpannableTextView;

    public QuickStartNativePage(Context context, Tab tab,
                                Map<String, Object> properties, NativeTabState tabState) {
        super(context, tab, properties, tabState);
    }

    @Override
    public void onInflate() {
        super.onInflate();

        favoritesViewContainer = getInflater().inflate(R.layout.ntent_view_homepage_favorites, null, false);

        quickLinkEntries = new LinkedHashMap<>();
        // The layout view is a QuickStartContainer, and the field keeps it as a plain ViewGroup.
        quickLinksHolder = (QuickStartContainer) favoritesViewContainer.findViewById(R.id.quickLinksContainer);
        emptyFavoritesHolder = (LinearLayout) favoritesViewContainer.findViewById(R.id.emptyFavoritesHolder);
        tapIconSpannableTextView = (TextView) favoritesViewContainer.findViewById(R.id.tapIconSpannableTextView);

        // Registered before the asynchronous queries in setUpQuickStart start, and removed again
        // in destroy.
        DbManager.getQuickStartManager().addObserver(this);
        setUpQuickStart();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregister so the destroyed page no longer takes added or removed favourites.
        DbManager.getQuickStartManager().removeObserver(this);
    }

    private void test() {
        DbManager.getQuickStartManager().getDeletableEntriesCount(false, new ReceiveListener<Integer>() {
            @Override
            public void onReceive(Integer integer) {
                String count = integer.toString();
            }
        });
    }

    /**
     * Two steps that run asynchronously and in order: first the count of entries with the flag
     * true, then, only if it is above 0, the entries themselves with the same flag. Any other
     * count goes to the empty-message branch.
     */
    private void setUpQuickStart() {
        // Getting count of user defined items in quickstart's db
        DbManager.getQuickStartManager().getDeletableEntriesCount(true, new ReceiveListener<Integer>() {
            @Override
            public void onReceive(Integer integer) {
                // if greater than 0 then the user has quickstarts,
                //  show those else show message to tap icon
                if (integer > 0) {
                    // get those 'user created' quickstarts
                    DbManager.getQuickStartManager().getDeletableEntries(true, new ReceiveListener<ArrayList<QuickNav>>() {
                        @Override
                        public void onReceive(final ArrayList<QuickNav> list) {
                            // Posting to the holder runs the rebuild on the UI thread, which is
                            // also where onItemsAdded then takes its direct path.
                            quickLinksHolder.post(new Runnable() {
                                @Override
                                public void run() {

                                    String[] entryUrls = new String[list.size()];
                                    for (int i = 0; i < entryUrls.length; i++){
                                        QuickNav q = list.get(i);
                                        entryUrls[i] = q.getEntryUrl();
                                    }

                                    // clear the existing quickstarts if any
                                    quickLinkEntries.clear();
                                    // Clearing both the map and the holder means that a repeated
                                    // setUpQuickStart does not leave duplicate icons.
                                    quickLinksHolder.removeAllViews();
                                    // and repopulate the quickstarts with the received entries
                                    onItemsAdded(list);

                                    quickLinksHolder.setVisibility(View.VISIBLE);
                                    emptyFavoritesHolder.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                } else {
                    // Any exception from decoding the resource or building the span is printed.
                    // The message is then left without its text, and the icon holder keeps its
                    // visibility.
                    try {
                        // else show the message
                        if (emptyFavoritesHolder != null) {
                            emptyFavoritesHolder.setVisibility(View.VISIBLE);

                            // get drawable for Bookmark icon for the Empty view message...
                            Bitmap mbitmap = BitmapFactory.decodeResource(favoritesViewContainer.getResources(), R.drawable.ntent_btn_bookmark);

                            String emptyQuickstartText =
                                    favoritesViewContainer.getResources().getString(R.string.homepage_favorites_tap_icon_spannable_text);

                            // icon in quickstart empty message will be added there
                            int iconLocation = emptyQuickstartText.indexOf("{img}");

                            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(emptyQuickstartText);
                            // ALIGN_BASELINE puts the bottom of the bitmap on the text baseline.
                            ImageSpan imageSpan = new ImageSpan(favoritesViewContainer.getContext(), mbitmap, ImageSpan.ALIGN_BASELINE);
                            spannableBuilder.setSpan(
                                    imageSpan, iconLocation, iconLocation + "{img}".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tapIconSpannableTextView.setText(spannableBuilder, TextView.BufferType.SPANNABLE);

                            quickLinksHolder.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The click listener captures this entry. The map takes the view, but the holder only gets it
     * later, in addQuickLinks.
     */
    private void addItem(final QuickNav quickNav) {
        HomePageIcon v = (HomePageIcon) getInflater().inflate(R.layout.ntent_view_homepage_icon, null);
        v.setup(quickNav, getIconDimension());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalString = null;
                // Check if link is category "News"
                // if yes, append search endpoint string before url
                if ("news".equalsIgnoreCase(quickNav.getStaticName())){
                    String searchEndPoint = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH);
                    finalString = "news";
                    OttoBus.getInstance().post(new LaunchURLEvent(getContext(), UrlManager.getInstance(getContext()).searchOrLoadUrl(searchEndPoint + quickNav.getEntryUrl())));
                } else {
                    finalString = quickNav.getEntryUrl();
                    OttoBus.getInstance().post(new LaunchURLEvent(getContext(), UrlManager.getInstance(getContext()).searchOrLoadUrl(finalString)));
                }

                // The favorites analytics wait for the asynchronous total count. Whether the entry
                // is deletable chooses between the "User Created" and "System created" labels.
                DbManager.getQuickStartManager().getCount(new ReceiveListener<Integer>() {
                    @Override
                    public void onReceive(Integer integer) {
                        LocalyticsManager.getInstance(getContext()).favorites("Selected", quickNav.isDeleteable() ? "User Created" : "System created", quickNav.getEntryTitle(), integer);
                        AnalyticsModel analyticsModel = Analytics.EVENT_FAVORITES.createEvent("Selected", quickNav.isDeleteable() ? "User Created" : "System created", quickNav.getEntryTitle(), String.valueOf(integer));
                        DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
                    }
                });

                // finalString is set in both branches. addItem is only reached from onItemsAdded
                // after the check that the URL is not empty, so length() has a value to read.
                if (getCurrentTab() != null) {
                    LocalyticsManager.getInstance(getContext()).searchInitiated("Default Favorite", finalString, false, null, String.valueOf(finalString.length()), null, null, null, false, getCurrentTab().isIncognito());
                    AnalyticsModel analyticsModel = Analytics.EVENT_SEARCH_INITIATED.createEvent("Default Favorite", finalString, "false", null, String.valueOf(finalString.length()), null, null, null, null);
                    DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
                }
            }
        });

        quickLinkEntries.put(quickNav, v);
    }

    /**
     * Large icons are requested only for entries whose static name passes StrUtil.safeEmpty. The
     * other entries keep whatever HomePageIcon.setup gave them.
     */
    private void addQuickLinks() {
        for (QuickNav ql : quickLinkEntries.keySet()) {
            if (StrUtil.safeEmpty(ql.getStaticName())) {
                HomePageIcon v = quickLinkEntries.get(ql);
                LargeIconCallback callback = new LargeIconCallback(ql.getEntryUrl(), v);
                manager.getLargeIcon(ql.getEntryUrl(), getIconDimension(), callback);
            }
        }
        if (quickLinkEntries != null) {
            for (QuickNav ql : quickLinkEntries.keySet()) {
                HomePageIcon v = quickLinkEntries.get(ql);
                // The parent check skips views already in the holder, so running this again does
                // not add a view twice.
                if (v.getParent() == null) {
                    quickLinksHolder.addView(v);
                }
            }
        }
        invalidateThumbnail();
    }

    @Override
    public void onItemsAdded(final List<QuickNav> quickNav) {
        // When called off the main thread, the method posts itself to the holder and returns
        // through the else. The posted run then reaches the else branch on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()){
            quickLinksHolder.post(new Runnable() {
                @Override
                public void run() {
                    onItemsAdded(quickNav);
                }
            });
        }
        else{
            for (QuickNav q : quickNav) {
                // Entries with an empty title or URL are never shown and are removed from the
                // store instead.
                if (q.getEntryTitle().length() > 0 && q.getEntryUrl().length() > 0) {
                    addItem(q);
                } else {
                    // entries without title or url are removed
                    DbManager.getQuickStartManager().removeEntry(q);
                }
            }
            addQuickLinks();
            // The section switches to icons only when the map has entries. Otherwise the
            // visibility is left as it was.
            if (!quickLinkEntries.isEmpty()) {
                quickLinksHolder.setVisibility(View.VISIBLE);
                emptyFavoritesHolder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemsRemoved(final List<QuickNav> quickNav) {
        // Does nothing while the holder is null.
        if (quickLinksHolder != null){
            if (Looper.myLooper() != Looper.getMainLooper()) {
                quickLinksHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        onItemsRemoved(quickNav);
                    }
                });
            }
            else{
                // Each entry is dropped from the map by equals. Its view is then found among the
                // holder's children and removed, if one is there.
                for (QuickNav ql : quickNav) {
                    if (quickLinkEntries.containsKey(ql)) {
                        quickLinkEntries.remove(ql);
                    }
                    View vv = getViewForEntry(ql);
                    if (vv != null) {
                        quickLinksHolder.removeView(vv);
                    }
                }
            }
            invalidateThumbnail();
        }
    }

    @Override
    public void onItemsUpdated() {
        invalidateThumbnail();
    }

    /**
     * Linear scan of the holder's children that returns the first HomePageIcon whose entry equals
     * the given one. It returns null when there is no match.
     */
    private View getViewForEntry(QuickNav quickNav) {
        View out = null;
        for (int i = 0; i < quickLinksHolder.getChildCount(); i++) {
            View v = quickLinksHolder.getChildAt(i);
            if (v instanceof HomePageIcon) {
                HomePageIcon qsi = (HomePageIcon) v;
                if (qsi.getQuickNav() != null
                        && qsi.getQuickNav().equals(quickNav)) {
                    out = qsi;
                    break;
                }
            }
        }
        return out;
    }



    public View getFavoritesViewContainer() {
        return favoritesViewContainer;
    }
}
