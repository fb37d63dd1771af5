/*
 * Hosts the rewards page inside a `ViewPager` as a `FrameLayout` that stacks a sign-in view or a
 * popup overlay over its other children. Each time the page is shown it either adds an MSISDN
 * sign-in view when none is stored, or logs an analytics event and refreshes achievements on a
 * thread pool. It listens on the `OttoBus` for `AchievementClickedEvent` and wraps the event's
 * view in a dimmed, animated overlay. A tap on the overlay or a back press removes it; `popupView`
 * is the shared state that lets only one overlay exist at a time.
 */
package com.fennenex.browser.bonus.ui.view;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.animation.AnimationFactory;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.interfaces.BonusMsisdnAdapter;
import com.fennenex.browser.bus.EventReceiver;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.ReceivesEvent;
import com.fennenex.browser.bus.event.AchievementClickedEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.utils.NtentThreadPool;

public class AchievementParentView extends FrameLayout implements ViewPager.OnPageChangeListener, EventReceiver {
    private View msisdnView;

    /**
     * Holds the overlay currently shown, or null; while it is set, further click events are
     * ignored.
     */
    View popupView;
    private View achievementRewardView;

    /**
     * Set only by `onPageSelected`.
     */
    private boolean isCurrentPage = false;
    private boolean isShowingRewards = false;

    public AchievementParentView(Context context) {
        super(context);
    }

    public AchievementParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AchievementParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AchievementParentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registers and runs the first show as soon as inflation ends, before any page selection
        // arrives.
        OttoBus.getInstance().register(this);
        onShown();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        OttoBus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached page leaves the bus, so a discarded one is not kept alive by it; attaching
        // again registers it again.
        OttoBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Returns true only when the popup is still a child and has just been removed. Unlike a tap on
     * the overlay, it does not run the event's `Runnable`.
     */
    public boolean handleBackPressed() {

        if (popupView != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).equals(popupView)) {
                    removeView(popupView);
                    popupView = null;
                    return true;
                }
            }
        }


        return false;
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {

        // Passes the new configuration to each child directly.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).dispatchConfigurationChanged(newConfig);
        }
    }

    /**
     * Adds the sign-in view at most once, because the created view is kept in `msisdnView`. It
     * fills this layout and is drawn above children added earlier.
     */
    private void showMSISDNSetup() {
        if (msisdnView == null) {
            BonusMsisdnAdapter msisdnCallback = new BonusMsisdnAdapter(getContext());
            msisdnView = new MsisdnSignInView(getContext(), msisdnCallback);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(msisdnView, params);
        }
    }

    /**
     * Runs at inflation and again on each selection of this page, so both the analytics event and
     * the achievement refresh repeat on every visit.
     */
    private void onShown() {
        if (!MSISDNHelper.hasMSISDN(getContext())) {
            showMSISDNSetup();

        } else {
            AnalyticsModel event = Analytics.EVENT_BONUS_MY_REWARDS_PAGE.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(event);

            // The refresh runs on the pool thread, off the UI thread.
            NtentThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AchievementsManager.getInstance(getContext()).updateAchievements();
                }
            });
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only pager index 1 counts as this page; any other index clears the flag.
        isCurrentPage = position == 1;
        if (isCurrentPage) {
            onShown();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onRegisteredToBus(int busId) {


    }

    @ReceivesEvent(AchievementClickedEvent.class)
    public void onAchievementClicked(final AchievementClickedEvent event) {
        if (popupView == null) {
            final FrameLayout layout = new FrameLayout(getContext());
            popupView = layout;
            final View viewToDisplay = event.getViewToDisplay();
            // Starts invisible so the content is never drawn at its final spot before the fade-in
            // starts.
            layout.setAlpha(0f);
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the animation run only on the first layout
                    // pass.
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(AnimationFactory.createAnimateToPointAnimator(viewToDisplay, 0, 0, viewToDisplay.getMeasuredHeight() / 4, 0),
                            AnimationFactory.createFadeInAnimator(layout));
                    set.setInterpolator(new DecelerateInterpolator());
                    set.start();
                }
            });
            // 30 dp on each side; at density 3.0 that is 90 px.
            int margin = (int) (getResources().getDisplayMetrics().density * 30);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(margin, margin, margin, margin);
            layout.setBackgroundColor(getResources().getColor(R.color.black_30));
            // Tapping the dimmed background closes the popup
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout.removeView(viewToDisplay);
                    removeView(view);
                    popupView = null;
                    // The optional `Runnable` runs only after the overlay is gone and `popupView`
                    // is cleared, so it may post another popup.
                    if (event.getOnClickRunnable() != null) {
                        event.getOnClickRunnable().run();
                    }
                }
            });
            // A view can have only one parent, and `addView` throws `IllegalStateException`
            // otherwise, so the content is first detached from any earlier parent.
            if (viewToDisplay.getParent() != null) {
                ((ViewGroup) viewToDisplay.getParent()).removeView(viewToDisplay);

            }

            layout.addView(viewToDisplay, layoutParams);
            // Added last, so the overlay covers the whole layout above every other child.
            addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
