/*
 * Builds the home page's most visited row. onInflate registers the page as a history observer,
 * fetches up to MOST_VISITED_MAX entries, creates one icon view per entry in an insertion-ordered
 * map, requests a large icon for each, and adds the icons to the holder. When the history manager
 * reports a new set, updateMostVisited moves to the main thread, rebuilds the map and calls
 * getOnUiThread, which clears the holder and repeats the icon and view steps. onShown fetches a
 * fresh list through the same path, and destroy removes the observer that onInflate added.
 */
package com.fennenex.browser.tab.nativepage.home;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.search.history.HistoryManager.MostVisitedObserver;
import com.fennenex.browser.search.history.MostVisited;
import com.fennenex.browser.tab.nativepage.NativeTabState;
import com.fennenex.browser.ui.view.HomePageIcon;
import com.fennenex.browser.utils.QuickstartUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Home page native page which manages the most visited section.
 */
public class MostVisitedNativePage extends QuickStartNativePage implements MostVisitedObserver {

    /**
     * Inflated with a null root in onInflate, so it has no parent here; callers reach it through
     * getMostVisitedViewContainer.
     */
    View mostVisitedViewContainer;

    /**
     * Copied from QuickstartUtils in onInflate and used as the limit for every getQuickNav and
     * updateQuickNav call, so it is 0 until onInflate has run.
     */
    private int MOST_VISITED_MAX;

    private LinearLayout mostVisitedHolder;
    /**
     * Insertion order is the order of the list from the history manager, and addViews adds icons
     * in that order.
     */
    private Map<MostVisited, HomePageIcon> mostVisitedMap;
    private TextView mostVisitedTitleTv;

    private View dragHandle;

    public MostVisitedNativePage(Context context,
                                 Tab tab, Map<String, Object> properties, NativeTabState tabState) {
        super(context, tab, properties, tabState);
    }

    @Override
    public void onInflate() {
        super.onInflate();

        mostVisitedViewContainer = getInflater().inflate(R.layout.ntent_view_homepage_mostvisited, null);

        MOST_VISITED_MAX = QuickstartUtils.MOST_VISITED_MAX;

        mostVisitedMap = new LinkedHashMap<>();
        mDestroyed = false;
        mostVisitedHolder = (LinearLayout) mostVisitedViewContainer.findViewById(R.id.mostVisitedHolder);
        mostVisitedTitleTv = (TextView) mostVisitedViewContainer.findViewById(R.id.mostVisitedTitle);

        // Paired with removeObserver in destroy; each notification in between rebuilds the map
        // through updateMostVisited.
        DbManager.getHistoryManager().addObserver(this);
        List<MostVisited> mostVisitedList = DbManager.getHistoryManager().getQuickNav(MOST_VISITED_MAX);
        mostVisitedMap.clear();
        for (MostVisited mostVisited : mostVisitedList) {
            addItem(mostVisited);
        }

        getIcons();

        addViews();
    }

    /**
     * Each callback is given the view of its own entry, so an icon that arrives late still lands
     * on the right view. This runs after every rebuild, so icons are requested again for all
     * entries.
     */
    private void getIcons() {
        for (MostVisited quickNav : mostVisitedMap.keySet()) {
            LargeIconCallback callback = new LargeIconCallback(
                    quickNav.getUrlNoParams(),
                    mostVisitedMap.get(quickNav));
            manager.getLargeIcon(quickNav.getUrlNoParams(), getIconDimension(), callback);
        }
    }

    /**
     * Title and holder change together, and GONE lets an empty section take no layout space.
     */
    private void setVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        mostVisitedTitleTv.setVisibility(visibility);
        mostVisitedHolder.setVisibility(visibility);
    }

    /**
     * With a null root the view has no parent until addViews adds it. If the map already has an
     * equal key, put keeps that key and gives it the new view.
     */
    private void addItem(MostVisited mostVisited) {
        HomePageIcon view = (HomePageIcon) LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_homepage_icon, null);
        view.setup(mostVisited, getIconDimension());

        mostVisitedMap.put(mostVisited, view);
    }

    @Override
    public void destroy() {
        super.destroy();
        DbManager.getHistoryManager().removeObserver(this);
    }

    /**
     * Views that already have a parent are skipped, because addView throws for a child that is
     * attached elsewhere. Width 0 with weight 1 shares the width equally, so with four entries
     * each icon gets a quarter.
     */
    private void addViews() {
        setVisible(mostVisitedMap.size() != 0);

        for (MostVisited ql : mostVisitedMap.keySet()) {
            HomePageIcon v = mostVisitedMap.get(ql);
            if (v.getParent() == null) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.weight = 1;
                mostVisitedHolder.addView(v, p);
            }
        }

        invalidateThumbnail();
    }

    @Override
    public void onShow() {
        super.onShow();

        // Hands the entries now on screen back to the history manager, together with the same
        // limit.
        DbManager.getHistoryManager().updateQuickNav(mostVisitedMap.keySet(), MOST_VISITED_MAX);

        new StringBuilder("onShow ").append(getCurrentTab().getId());
    }

    @Override
    public void onShown(Tab tab) {
        super.onShown(tab);
        List<MostVisited> mostVisitedList = DbManager.getHistoryManager().getQuickNav(MOST_VISITED_MAX);
        // A LinkedHashSet keeps the list order and drops duplicate entries before the rebuild.
        updateMostVisited(new LinkedHashSet<>(mostVisitedList));

        new StringBuilder("onShown ").append(tab.getId());
    }

    /*
    * Called when the most visited entries change.
    * */
    @Override
    public void updateMostVisited(final Set<MostVisited> updatedList) {
        // The map is rebuilt on the UI thread only, where it is also read.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted copy runs this method again on the main thread with the same set; the
            // return keeps the off-main call away from the map.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateMostVisited(updatedList);
                }
            });
            return;
        }
        // The old views stay in the holder after this clear until getOnUiThread calls
        // removeAllViews.
        mostVisitedMap.clear();
        for (MostVisited mostVisited : updatedList) {
            addItem(mostVisited);
        }
        getOnUiThread();
    }

    /**
     * View changes must run on the main thread, so off-main callers are posted to uiHandler. Its
     * caller, updateMostVisited, already runs there, after the map is replaced.
     */
    final void getOnUiThread(){
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing first removes icons of entries that are no longer in the map, so
                    // addViews then adds only the new views.
                    mostVisitedHolder.removeAllViews();
                    getIcons();
                    addViews();
                }
            });
        }
        else{
            mostVisitedHolder.removeAllViews();
            getIcons();
            addViews();
        }
    }



    public View getMostVisitedViewContainer() {
        return mostVisitedViewContainer;
    }
}
