/*
 * Draws one achievement tier tile: the next threshold count, a short progress or data-earned line,
 * a row of star images, and a bordered background painted in onDraw. setup stores the action, tier
 * and tint and reruns setupInternal, which onFinishInflate also calls, so the tile fills in
 * whichever of the two happens last. The border is drawn into a cached bitmap that is rebuilt when
 * setupInternal clears it or when the canvas size changes.
 */
package com.fennenex.browser.bonus.ui.view;

import static com.fennenex.browser.utils.AchievementUtils.isCurrentTier;
import static com.fennenex.browser.utils.AchievementUtils.isEarned;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.bonus.achievements.Action;

import java.util.ArrayList;
import java.util.List;

public class AchievementStarView extends RelativeLayout {
    private TextView achievementActionSmallProgress;
    private LinearLayout achievementStarContainer;
    private TextView actionCount;
    private Action action;
    private int tier;
    /**
     * Tint multiplied into the border drawable, applied only when the action is in its current
     * tier.
     */
    private int multiplyColor;
    /**
     * Star views kept across setup calls so later calls reuse them instead of adding more.
     */
    private List<ImageView> starViews = new ArrayList<>();
    /**
     * Cached border image; null forces onDraw to rebuild it.
     */
    private Bitmap border;

    public AchievementStarView(Context context) {
        super(context);
    }

    public AchievementStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AchievementStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AchievementStarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        achievementStarContainer = (LinearLayout)findViewById(R.id.achievementStarContainer);
        actionCount = (TextView)findViewById(R.id.achievementActionCount);
        achievementActionSmallProgress = (TextView)findViewById(R.id.achievementActionSmallProgress);
        setupInternal();
    }

    public void setup(Action action, int tier, int multiplyColor) {
        this.action = action;
        this.tier = tier;
        this.multiplyColor = multiplyColor;
        setupInternal();
    }

    private void setupInternal() {
        // Child views are null before inflation and action is null before setup, so nothing is
        // done until both have happened, in either order.
        if (actionCount != null && action != null && achievementStarContainer != null) {
            // Clearing the cache makes the next onDraw repaint the border for the new action's
            // tier state.
            border = null;
            actionCount.setText(String.valueOf(action.getNextThreshold()));
            if (isCurrentTier(action) || isEarned(action)) {
                actionCount.setTextColor(getResources().getColor(R.color.ntent_achievement_highlight_text_color));
            }
            if (isCurrentTier(action)) {
                achievementActionSmallProgress.setVisibility(VISIBLE);
                achievementActionSmallProgress.setText(getResources().getString(R.string.ntent_bonus_achievement_small_progress, action.getCurrentCount(), action.getNextThreshold()));
            } else if (isEarned(action)) {
                achievementActionSmallProgress.setVisibility(VISIBLE);
                achievementActionSmallProgress.setText(getResources().getString(R.string.ntent_bonus_data_earned, action.getAwardMb()));
            } else {
                achievementActionSmallProgress.setVisibility(INVISIBLE);
            }
            // The size check runs on every pass. With an empty list and tier 3, passes 0 to 2 each
            // add a view, giving 3; a later call with tier 3 finds size 3 and reuses views 0 to 2.
            for (int i = 0; i < tier; ++i) {
                ImageView image;
                if (starViews.size() < tier) {
                    image = new ImageView(getContext());
                    // The margin is one density unit, truncated to whole pixels: a density of 2.0
                    // gives 2 px on each side and 1.5 gives 1 px.
                    int margin = (int)getResources().getDisplayMetrics().density;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.weight = 1f;
                    params.setMargins(margin, 0, margin, 0);
                    achievementStarContainer.addView(image, params);
                    starViews.add(image);
                } else {
                    image = starViews.get(i);
                }
                // All stars share one image: yellow when the action is earned and gray otherwise.
                image.setImageDrawable(getResources().getDrawable(isEarned(action) ? R.drawable.ntent_ic_starylw :R.drawable.ntent_ic_stargrylg));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is rebuilt on first draw, after setupInternal clears it, or when the canvas
        // width or height no longer matches.
        if (border == null || border.getWidth() != canvas.getWidth() || border.getHeight() != canvas.getHeight()) {
            border = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas borderCanvas = new Canvas(border);
            Drawable res;
            if (isCurrentTier(action)) {
                res = getResources().getDrawable(R.drawable.ntent_bg_tierboxcolor);
            } else {
                res = getResources().getDrawable(R.drawable.ntent_bg_tierboxgray);
            }
            if (res != null) {
                res.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                if (isCurrentTier(action)) {
                    // MULTIPLY scales each colour channel of the drawable by multiplyColor,
                    // tinting only the colored current-tier box.
                    res.setColorFilter(multiplyColor, PorterDuff.Mode.MULTIPLY);
                }
                res.draw(borderCanvas);
            }
        }
        // Children are drawn after onDraw, so the stars and text appear on top of this border
        // bitmap.
        canvas.drawBitmap(border, 0, 0, null);
    }
}
