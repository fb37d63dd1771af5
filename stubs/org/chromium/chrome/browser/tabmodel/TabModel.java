// Stand-in for Chromium's TabModel: a host class that is not rebuilt here. The normal or the
// incognito tabs of a TabModelSelector, in order, with the selected one.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabModel implements TabList {
    public enum TabLaunchType {
        FROM_MENU_OR_OVERVIEW, FROM_LONGPRESS_FOREGROUND
    }

    private final TabModelSelector mSelector;
    private final boolean mIncognito;
    private final List<Tab> mTabs = new ArrayList<>();
    private int mIndex = -1;

    TabModel(TabModelSelector selector, boolean incognito) {
        mSelector = selector;
        mIncognito = incognito;
    }

    public boolean isIncognito() {
        return mIncognito;
    }

    public TabList getComprehensiveModel() {
        return this;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    @Override
    public int index() {
        return mIndex;
    }

    /** Selects the tab at the index, and this model in the selector. */
    public void setIndex(int index) {
        Tab previous = mSelector.getCurrentTab();
        mIndex = index;
        mSelector.selectModel(mIncognito, previous);
    }

    void addTab(Tab tab) {
        mTabs.add(tab);
    }
}
