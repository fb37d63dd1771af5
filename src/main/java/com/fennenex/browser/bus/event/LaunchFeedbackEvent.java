/*
 * Carries two flags with a request to open feedback; the no-argument form is a plain request that
 * is neither a complaint nor a deep link.
 */
package com.fennenex.browser.bus.event;

/**
 * Asks the browser to open the feedback screen.
 */
public class LaunchFeedbackEvent {

    private final boolean isComplaint;
    private final boolean isDeepLink;

    /**
     * Both flags are false.
     */
    public LaunchFeedbackEvent() {
        this(false, false);
    }

    public LaunchFeedbackEvent(boolean isComplaint, boolean isDeepLink) {
        this.isComplaint = isComplaint;
        this.isDeepLink = isDeepLink;
    }

    public boolean isComplaint() {
        return isComplaint;
    }

    public boolean isDeepLink() {
        return isDeepLink;
    }
}
