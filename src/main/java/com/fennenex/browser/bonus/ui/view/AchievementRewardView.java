/*
 * Lists the user's finished achievements under a total-data message, three per row. After
 * inflation it asks `AchievementsManager` for completed, visible and inactive achievements and
 * passes them to `setup`. `setup` filters the list and writes the summary text. It then fills
 * horizontal rows with inflated reward items, marking each listed action as shown and logging a
 * completion event for it. Row containers are kept in `containers` and reused on later calls.
 */
package com.fennenex.browser.bonus.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.AchievementQueryFlags;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.achievements.Action;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.AchievementUtils;

import java.util.ArrayList;
import java.util.List;

public class AchievementRewardView extends LinearLayout{
    /**
     * Each row holds at most this many items; the last row may hold fewer.
     */
    private static final int ACHIEVEMENTS_PER_ROW = 3;
    private TextView achievementRewardsText;
    /**
     * Rows created so far, kept in child order; `setup` clears and refills them rather than adding
     * new ones.
     */
    private List<LinearLayout> containers = new ArrayList<LinearLayout>();


    public AchievementRewardView(Context context) {
        super(context);
    }

    public AchievementRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AchievementRewardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AchievementRewardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        achievementRewardsText = (TextView) findViewById(R.id.achievementRewardsText);
        AchievementsManager achievementsManager = AchievementsManager.getInstance(getContext());
        setup(achievementsManager.getAchievements(AchievementQueryFlags.COMPLETED | AchievementQueryFlags.VISIBLE | AchievementQueryFlags.INACTIVE));

    }

    public void setup(List<Achievement> rewardedAchievements) {
        // Keep only achievements with three actions whose last action is completed
        for (int i = rewardedAchievements.size() - 1; i >= 0; i--) {
            Achievement ach = rewardedAchievements.get(i);
            // Iterating from the end keeps the indices still to visit valid after a removal; the
            // caller's list is changed in place.
            int dropAchievement = ach.getActions().size() == 3 && ach.getActions().get(2).isCompleted() ? 0 : 1;

            if (dropAchievement != 0) {
                rewardedAchievements.remove(i);
            }
        }

        int totalAchievemements = rewardedAchievements.size();
        // The message uses the manager's total data figure and the number of achievements kept
        // after filtering.
        int totalDataEarned = AchievementsManager.getInstance(getContext()).getTotalDataEarned();
        achievementRewardsText.setText(AchievementUtils.getTotalDataEarnedMessage(getContext(), totalDataEarned, totalAchievemements));


        // Rounds the row count up: 7 achievements give 7 / 3 = 2 plus 1 for the remainder, so 3
        // rows, the last with one item.
        int totalNumberOfViewsNeeded = totalAchievemements / ACHIEVEMENTS_PER_ROW + (totalAchievemements % ACHIEVEMENTS_PER_ROW == 0 ? 0 : 1);
        // One params object with weight 1 is used for every item, so up to three items share a
        // row's width equally.
        LayoutParams linearLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        float density = getResources().getDisplayMetrics().density;
        int currentAchievement = 0;
        for (int i = 0; i < totalNumberOfViewsNeeded; i++) {
            LinearLayout linearLayout = null;
            // Existing rows are emptied and reused; new rows are appended after every current
            // child.
            if (i < containers.size()) {
                linearLayout = containers.get(i);
                linearLayout.removeAllViews();
            } else {
                linearLayout = new LinearLayout(getContext());
                addView(linearLayout, getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                containers.add(linearLayout);
            }


            // `currentAchievement` runs across rows, so it always equals `i * 3 + j` and stops the
            // last, partial row early.
            for (int j = 0; j < ACHIEVEMENTS_PER_ROW && currentAchievement < totalAchievemements; j++, currentAchievement++) {
                Achievement achievement = rewardedAchievements.get((i * ACHIEVEMENTS_PER_ROW) + j);
                // This runs on every `setup` call, so each action is marked shown and logged again
                // each time the view is set up.
                for(Action action : achievement.getActions()){
                    AchievementsManager.getInstance(getContext()).updateIsShown(action.getActionId(), true);
                    AnalyticsModel event = Analytics.EVENT_BONUS_ACHIEVEMENT_COMPLETED.createEvent(achievement.getAchievementId(), action.getActionId());
                    DbManager.getAnalyticsManager().addTestEvent(event);
                }

                // Inflated with no parent, so the shared params given to `addView` set its size.
                View rewardItemView = LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_bonus_reward_item, null);
                String achievementName = achievement.getLocalizedAchievementName(getContext());
                Drawable image =  AchievementUtils.getLargeIconForAchievement(getContext(), achievement);
                ((ImageView) rewardItemView.findViewById(R.id.bonusRewardItemImage)).setImageDrawable(image);
                ((TextView) rewardItemView.findViewById(R.id.bonusRewardItemText)).setText(achievementName);
                linearLayout.addView(rewardItemView, linearLayoutParams);
            }
        }


    }

}
