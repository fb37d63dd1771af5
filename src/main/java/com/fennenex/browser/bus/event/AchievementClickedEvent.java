package com.fennenex.browser.bus.event;

import android.view.View;

import com.fennenex.browser.bonus.achievements.Achievement;

/**
 * Asks the bonus page to show a popup; the achievement is null for popups that belong to none.
 */
public class AchievementClickedEvent {

    private final Achievement achievement;
    private final View viewToDisplay;
    private final Runnable onClickRunnable;

    public AchievementClickedEvent(Achievement achievement, View viewToDisplay) {
        this(achievement, viewToDisplay, null);
    }

    public AchievementClickedEvent(Achievement achievement, View viewToDisplay, Runnable onClickRunnable) {
        this.achievement = achievement;
        this.viewToDisplay = viewToDisplay;
        this.onClickRunnable = onClickRunnable;
    }

    public View getViewToDisplay() {
        return viewToDisplay;
    }

    public Runnable getOnClickRunnable() {
        return onClickRunnable;
    }
}
