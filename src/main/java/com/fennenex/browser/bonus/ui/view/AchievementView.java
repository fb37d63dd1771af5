package com.fennenex.browser.bonus.ui.view;

import android.graphics.Color;

import com.fennenex.browser.bonus.achievements.Achievement;

/**
 * A row of the my-rewards list, built for one achievement at its position in the list.
 */
public interface AchievementView {

    /** Title bar colours of the rows, taken by list position. */
    int[] TITLE_BAR_COLORS = new int[]{
            Color.parseColor("#434191"),
            Color.parseColor("#ac3576"),
            Color.parseColor("#ec733c"),
            Color.parseColor("#77388B")
    };

    void setup(Achievement achievement, int position);
}
