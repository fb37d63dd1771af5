/*
 * Holds one search history row as HistoryManager's queries read it back: the title, the URL to
 * load, the URL to show, the search term and the visit time, all set once in the constructor.
 */
package com.fennenex.browser.search.history;

/**
 * One row of Search_History_Table: a page visited from the address bar or a search.
 */
public class History {

    private String title;
    private String goToUrl;
    private String displayUrl;
    private String searchTerm;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when a visit is recorded;
     * HistoryManager.sortHistory orders by it, newest first.
     */
    private long timestamp;

    public History(String title, String goToUrl, String displayUrl, String searchTerm, long timestamp) {
        this.title = title;
        this.goToUrl = goToUrl;
        this.displayUrl = displayUrl;
        this.searchTerm = searchTerm;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getGoToUrl() {
        return goToUrl;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
