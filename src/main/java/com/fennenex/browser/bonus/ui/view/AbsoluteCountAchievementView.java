/*
 * Shows one achievement as a header (icon and title bar) above a row of numbered star views, one
 * per action of the achievement. After inflation the child views are looked up, and `setup` then
 * fills them from an `Achievement` and its list position. That position picks the colour from
 * `TITLE_BAR_COLORS` for the title bar, the stars and the popup title. Tapping a star builds a
 * popup view and posts it on the `OttoBus` in an `AchievementClickedEvent`, which
 * `AchievementParentView` shows as an overlay.
 */
package com.fennenex.browser.bonus.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.Action;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.AchievementClickedEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.AchievementUtils;

import java.util.ArrayList;
import java.util.List;

public class AbsoluteCountAchievementView extends RelativeLayout implements AchievementView {
    private TextView achievementTitleText;
    private ImageView achievementImage;
    private LinearLayout achievementContainer;
    /**
     * Stays null until `setup` runs, and `setupInternal` does nothing beyond title positioning
     * while it is null. The star click listeners read this field when clicked, not when created.
     */
    Achievement achievement;
    /**
     * Kept in the same order as the stars added to `achievementContainer`, so index i always shows
     * action i; the trim loop in `setupInternal` relies on this.
     */
    private List<AchievementStarView> starViewList = new ArrayList<AchievementStarView>();
    /**
     * Indexes `TITLE_BAR_COLORS` modulo its length, so any non-negative position gives a valid
     * colour.
     */
    private int position = 0;

    public AbsoluteCountAchievementView(Context context) {
        super(context);
    }

    public AbsoluteCountAchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsoluteCountAchievementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsoluteCountAchievementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // When inflation finishes before `setup`, `achievement` is still null, so the
        // `setupInternal` call below only positions the title.
        achievementTitleText = (TextView) findViewById(R.id.achievementTitleText);
        // A tap on the title only records an analytics event; it opens no popup.
        achievementTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsModel event = Analytics.EVENT_BONUS_TAP_TIER.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);
            }
        });
        achievementImage = (ImageView) findViewById(R.id.achievementImage);
        achievementContainer = (LinearLayout) findViewById(R.id.achievementContainer);
        setupInternal();
    }

    /**
     * Can be called again on the same view; existing star views are reused rather than inflated
     * again, and stars beyond the achievement's actions are removed.
     */
    @Override
    public void setup(Achievement achievement, int position) {
        this.achievement = achievement;
        this.position = position;

        achievementImage.setImageDrawable(AchievementUtils.getIconForAchievement(getContext(), achievement));
        setupInternal();
    }

    private void setupInternal() {
        // `positionTitle` dereferences the image and title views, so `setupInternal` can only run
        // after `onFinishInflate` has looked them up.
        positionTitle();

        if (achievement == null ||
                achievementTitleText == null ||
                achievementImage == null) {
            return;
        }
        achievementTitleText.setText(achievement.getLocalizedAchievementName(getContext()));

        // Reuse existing star views and inflate new ones only when needed
        for (int i = 0; i < achievement.getActions().size(); i++) {
            AchievementStarView achievementStarView = null;
            final Action action = achievement.getActions().get(i);
            if (starViewList.size() > i) {
                achievementStarView = starViewList.get(i);
            } else {
                // Inflated with no parent, so the layout params are built here. Each star gets
                // weight 1 to share the row and an 18 dp right margin; at density 2.0 that is 36
                // px.
                achievementStarView = (AchievementStarView) LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_achievement_star, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                layoutParams.rightMargin = (int) (getContext().getResources().getDisplayMetrics().density * 18);
                achievementContainer.addView(achievementStarView, layoutParams);
                starViewList.add(achievementStarView);
            }

            // Stars are numbered from 1. The colour is taken modulo the array length; with four
            // colours, position 5 would use index 1.
            achievementStarView.setup(action, i + 1, TITLE_BAR_COLORS[position % TITLE_BAR_COLORS.length]);
            // The listener is replaced on every `setup` call, so a reused star always reports the
            // action it now shows.
            achievementStarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup view is built at click time, so it shows the action's current
                    // description.
                    OttoBus.getInstance().post(new AchievementClickedEvent(achievement, createViewForClick(action)));
                    AnalyticsModel event = Analytics.EVENT_BONUS_INFO_BOX_TAPPED.createEvent(achievement.getAchievementId(), String.valueOf(action.getCurrentCount()));
                    DbManager.getAnalyticsManager().addTestEvent(event);
                }
            });
        }
        // Removing from the end keeps the list and the container in step; for example, three stars
        // followed by an achievement with two actions drops only the third star.
        while (starViewList.size() > achievement.getActions().size()) {
            achievementContainer.removeView(starViewList.remove(starViewList.size() - 1));
        }
    }

    /**
     * Centres the title bar on the icon's vertical midline and shifts the title and the star row
     * right by half the icon width. For an 80×80 px icon and a 30 px high title, the shift is 40
     * px and the title's top margin is 40 − 15 = 25 px.
     */
    final void positionTitle() {

        if (achievementImage.getWidth() > 0) {
            int extraPadding = achievementImage.getWidth() / 2;
            int desiredHeightOffset = achievementImage.getHeight() / 2;

            RelativeLayout.LayoutParams titleLayoutParams = (LayoutParams) achievementTitleText.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 the title starts from the icon's start margin before the half-width
                // shift is added.
                titleLayoutParams.leftMargin = ((RelativeLayout.LayoutParams) achievementImage.getLayoutParams()).getMarginStart();
            }

            titleLayoutParams.leftMargin = titleLayoutParams.leftMargin + extraPadding;
            titleLayoutParams.topMargin = desiredHeightOffset - (achievementTitleText.getHeight() / 2);
            achievementTitleText.setLayoutParams(titleLayoutParams);
            achievementTitleText.setBackgroundColor(TITLE_BAR_COLORS[position % TITLE_BAR_COLORS.length]);

            RelativeLayout.LayoutParams containerLayoutParams = (LayoutParams) achievementContainer.getLayoutParams();
            containerLayoutParams.leftMargin = extraPadding;
            achievementContainer.setLayoutParams(containerLayoutParams);
        } else {
            // Image not measured yet; retry once layout has happened
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    positionTitle();
                }
            });
        }

    }

    /**
     * Builds the popup content for one action, coloured by this view's position. It is centred
     * with 30 dp margins on every side, and `AchievementParentView` re-adds it with params of the
     * same shape.
     */
    final View createViewForClick(Action action) {
        View ret = LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_absolute_achievement_popup, null);
        TextView title = (TextView) ret.findViewById(R.id.achievementPopupTitle);
        TextView body = (TextView) ret.findViewById(R.id.achievementPopupBody);
        TextView actionBody = (TextView) ret.findViewById(R.id.achievementPopupActionBody);
        title.setText(achievement.getLocalizedAchievementName(getContext()));
        body.setText(achievement.getLocalizedAchievementDescription(getContext()));
        actionBody.setText(action.getLocalizedActionDescription(getContext()));
        title.setTextColor(TITLE_BAR_COLORS[position % TITLE_BAR_COLORS.length]);

        int margin = (int) (getResources().getDisplayMetrics().density * 30);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(margin, margin, margin, margin);
        ret.setLayoutParams(layoutParams);
        return ret;
    }

}
