// Stand-in for Chromium's TabModelSelector: a host class that is not rebuilt here. Holds the normal
// and the incognito TabModel, opens tabs, and shows the selected tab while hiding the one before.
package org.chromium.chrome.browser.tabmodel;

import android.content.Context;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;

import java.util.ArrayList;
import java.util.List;

public class TabModelSelector {
    private final Context mContext;
    private final TabModel mNormalModel = new TabModel(this, false);
    private final TabModel mIncognitoModel = new TabModel(this, true);
    private final List<TabModelSelectorObserver> mObservers = new ArrayList<>();
    private boolean mIncognitoSelected;
    private boolean mTabStateInitialized;
    private int mNextTabId;

    public TabModelSelector(Context context) {
        mContext = context;
    }

    public TabModel getModel(boolean incognito) {
        return incognito ? mIncognitoModel : mNormalModel;
    }

    public TabModel getCurrentModel() {
        return getModel(mIncognitoSelected);
    }

    public Tab getCurrentTab() {
        return getCurrentModel().getTabAt(getCurrentModel().index());
    }

    public void addObserver(TabModelSelectorObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(TabModelSelectorObserver observer) {
        mObservers.remove(observer);
    }

    public boolean isTabStateInitialized() {
        return mTabStateInitialized;
    }

    public void markTabStateInitialized() {
        mTabStateInitialized = true;
        for (TabModelSelectorObserver observer : new ArrayList<>(mObservers)) {
            observer.onTabStateInitialized();
        }
    }

    /**
     * Makes a tab at the end of the normal or incognito model, tells observers (onNewTabCreated),
     * loads the URL in it and selects it. The launch type and the parent do not change this.
     */
    public Tab openNewTab(LoadUrlParams params, TabLaunchType type, Tab parent, boolean incognito) {
        Tab tab = new Tab(mNextTabId++, mContext, incognito, this);
        TabModel model = getModel(incognito);
        model.addTab(tab);
        for (TabModelSelectorObserver observer : new ArrayList<>(mObservers)) {
            observer.onNewTabCreated(tab);
        }
        tab.loadUrl(params);
        model.setIndex(model.getCount() - 1);
        return tab;
    }

    void selectModel(boolean incognito, Tab previous) {
        mIncognitoSelected = incognito;
        Tab current = getCurrentTab();
        if (previous != current) {
            if (previous != null) {
                previous.hide();
            }
            current.show();
        }
        for (TabModelSelectorObserver observer : new ArrayList<>(mObservers)) {
            observer.onChange();
        }
    }
}
