package com.fennenex.browser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennenex.browser.R;

/**
 * The browser's bottom bar: back, favourite (on web pages), tabs, bonus (achievements) and menu
 * buttons.
 */
public class BottomBar extends LinearLayout {

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getAchievementIcon() {
        return (ImageView) findViewById(R.id.bottomBarAchievementsIcon);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
