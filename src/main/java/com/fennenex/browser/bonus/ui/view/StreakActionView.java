/*
 * Stacks a day count, a star and a progress line vertically, then refills all three from an Action
 * on each setup call. The current tier and earned tiers take the colour chosen by this view's
 * index, and other tiers are gray. Earned tiers get the yellow star. The progress line shows the
 * count on the current tier, the award on an earned tier, and is empty otherwise. Since every
 * setup call resets all three views, the view can be reused for another tier.
 */
package com.fennenex.browser.bonus.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.bonus.achievements.Action;
import com.fennenex.browser.utils.AchievementUtils;

/**
 * One tier of a streak achievement: the days to reach, a star, and the progress ("x/y") on the
 * current tier or the data earned ("+N MB") on an earned one. Its index picks its colour.
 */
public class StreakActionView extends LinearLayout {

    /**
     * Only used to pick a colour, wrapping around StreakAchievementView.colors.
     */
    private final int index;
    private final TextView days;
    private final ImageView star;
    private final TextView progress;

    public StreakActionView(Context context, int index) {
        super(context);
        this.index = index;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        days = new TextView(context);
        days.setTextSize(20);
        star = new ImageView(context);
        progress = new TextView(context);
        addView(days);
        addView(star);
        addView(progress);
    }

    /**
     * getColor and getDrawable on Resources are deprecated in newer APIs.
     */
    @SuppressWarnings("deprecation")
    public void setup(Action action) {
        days.setText(String.valueOf(action.getNextThreshold()));
        // The index wraps around the palette: index 5 with four colours uses colors[1].
        days.setTextColor(AchievementUtils.isCurrentTier(action) || AchievementUtils.isEarned(action)
                ? StreakAchievementView.colors[index % StreakAchievementView.colors.length]
                : getResources().getColor(R.color.gray_7333));
        star.setImageDrawable(getResources().getDrawable(AchievementUtils.isEarned(action) ? R.drawable.ntent_ic_starylw : R.drawable.ntent_ic_stargrylg));
        // isCurrentTier is checked first, so if both checks hold, the progress form is shown.
        if (AchievementUtils.isCurrentTier(action)) {
            progress.setText(getResources().getString(R.string.ntent_bonus_achievement_small_progress, action.getCurrentCount(), action.getNextThreshold()));
        } else if (AchievementUtils.isEarned(action)) {
            progress.setText(getResources().getString(R.string.ntent_bonus_data_earned, action.getAwardMb()));
        } else {
            // Cleared explicitly so a reused view does not keep the text of a previous tier.
            progress.setText("");
        }
    }
}
