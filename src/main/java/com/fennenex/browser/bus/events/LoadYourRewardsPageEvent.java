package com.fennenex.browser.bus.events;

/**
 * Asks the browser to load the rewards page in the tab with the given id.
 */
public class LoadYourRewardsPageEvent {

    private final int tabId;

    public LoadYourRewardsPageEvent(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }
}
