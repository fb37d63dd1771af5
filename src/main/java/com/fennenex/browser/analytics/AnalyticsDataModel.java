package com.fennenex.browser.analytics;

public class AnalyticsDataModel {

    /**
     * One recorded event, as a row of Analytics_Table holds it.
     */
    public static class AnalyticsModel {
        final String event;
        final String group;
        final String extras;
        final long timestamp;

        AnalyticsModel(String event, String group, String extras, long timestamp) {
            this.event = event;
            this.group = group;
            this.extras = extras;
            this.timestamp = timestamp;
        }
    }
}
