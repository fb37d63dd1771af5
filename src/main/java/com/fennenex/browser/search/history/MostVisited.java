package com.fennenex.browser.search.history;

/**
 * One row of Quicknav_Table: a site and how often it was visited. Two entries are the same site
 * when their URLs without parameters match.
 */
public class MostVisited {

    private String title;
    private String urlNoParams;
    private int numOfVisits;

    public MostVisited(String title, String urlNoParams, int numOfVisits) {
        this.title = title;
        this.urlNoParams = urlNoParams;
        this.numOfVisits = numOfVisits;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlNoParams() {
        return urlNoParams;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof MostVisited && ((MostVisited) object).urlNoParams.equals(urlNoParams);
    }

    @Override
    public int hashCode() {
        return urlNoParams.hashCode();
    }
}
