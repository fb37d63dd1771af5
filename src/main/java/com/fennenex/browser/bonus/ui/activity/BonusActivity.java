/*
 * Adds the bonus and achievement layer to the browser activity: page-view analytics, a rewards
 * alert on the bottom bar's achievement icon, a one-time onboarding overlay and a star animation
 * plus sliding banner when new data is earned. The activity registers as an achievements observer
 * on resume and unregisters on pause, so onAchievementsChanged only runs while it is in the
 * foreground. Otto bus events switch the pager to the achievements or earned-rewards page and
 * refresh achievements when the phone number changes. setContentView must run before any
 * achievement callback, because it creates the star animation view that onAchievementsChanged
 * plays.
 */
package com.fennenex.browser.bonus.ui.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.animation.AnimationFactory;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.AchievementQueryFlags;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.ui.view.AchievementParentView;
import com.fennenex.browser.bonus.ui.view.AchievementRewardView;
import com.fennenex.browser.bonus.ui.view.AchievementSignInView;
import com.fennenex.browser.bonus.ui.view.PopupContainer;
import com.fennenex.browser.bonus.ui.view.StarAnimationView;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.ReceivesEvent;
import com.fennenex.browser.bus.event.MSISDNChangedEvent;
import com.fennenex.browser.bus.event.RequestShowEarnedAchievementsEvent;
import com.fennenex.browser.bus.event.ShowAchievementsEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.featureswitcher.Features;
import com.fennenex.browser.ui.activity.BrowserActivity;
import com.fennenex.browser.utils.AchievementUtils;
import com.fennenex.browser.utils.NtentThreadPool;

import java.util.List;

public class BonusActivity extends BrowserActivity
        implements AchievementsManager.AchievementObserver {

    /**
     * Milliseconds the banner stays fully shown after its slide-in ends, before
     * hideInContextBanner starts.
     */
    private static final long IN_CONTEXT_BANNER_VISIBLE_DURATION = 4000;

    /**
     * Looked up in onRequestShowEarnedAchievements and stays null until that event first arrives.
     */
    private AchievementRewardView achievementRewardsView;
    private TextView achievementRewardsText;
    private StarAnimationView achievementStarAnimation;
    /**
     * Null until showOverlay first inflates the overlay stub; the null check there keeps the stub
     * from being inflated twice.
     */
    PopupContainer popupContainer;
    /**
     * Key for the flag kept in the "showOverlay" preferences file, written once the overlay is
     * inflated.
     */
    final String PREF_OVERLAY_SHOWN = "OVERLAY_SHOWN";

    @Override
    public void onResumeWithNative() {
        super.onResumeWithNative();

        // On the bonus screen, the presence of a sign-in child decides which page-view event is
        // logged: any AchievementSignInView child means the sign-in page, otherwise the my-rewards
        // page.
        if(!viewPager.isOnBrowserPage()) {
            ViewGroup bonusLayout = (ViewGroup)viewPager.findViewById(R.id.browserBonusScreen);

            boolean firstPage = false;
            for(int i=0; i<bonusLayout.getChildCount();++i){
                if(bonusLayout.getChildAt(i) instanceof AchievementSignInView ) {
                    firstPage = true;
                }
            }

            if(firstPage) {
                AnalyticsModel event = Analytics.EVENT_BONUS_SIGN_IN_PAGE.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);
            }
            else {
                AnalyticsModel event = Analytics.EVENT_BONUS_MY_REWARDS_PAGE.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);
            }
        }

        // Paired with removeObserver in onPauseWithNative.
        AchievementsManager.getInstance(this).registerObserver(this);

        // The alert shows when no phone number is stored, or when the full achievement list holds
        // earned achievements still waiting to be shown; it also needs the bonus feature switch.
        boolean showRewardsAlert =
                !MSISDNHelper.hasMSISDN(this) ||
                AchievementUtils.shouldShowEarnedAchievements(
                AchievementsManager.getInstance(this).getAchievements(AchievementQueryFlags.ALL));

        if (showRewardsAlert && Features.supportsBonus()) {
            bottomBar.getAchievementIcon().setImageDrawable(
                    getResources().getDrawable(R.drawable.ntent_btn_rewardsalert));
        }
    }

    @Override
    public void finishNativeInitialization() {
        super.finishNativeInitialization();
        // The bonus screen view itself listens to page changes, so it must be an
        // AchievementParentView or this cast throws.
        viewPager.addOnPageChangeListener((AchievementParentView) viewPager.findViewById(R.id.browserBonusScreen));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(final int position) {


                // Page 1 without a stored number is logged as the phone-capture screen being
                // opened.
                if(position == 1 && !MSISDNHelper.hasMSISDN(BonusActivity.this)) {
                    AnalyticsModel event = Analytics.EVENT_BONUS_AUTOCAPTUREPHONE_OPENED.createEvent();
                    DbManager.getAnalyticsManager().addTestEvent(event);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override
    public void onStartWithNative() {
        super.onStartWithNative();

        // The overlay is offered only when no fragment tagged "showDefault" is present and the
        // bottom bar is showing.
        if (getSupportFragmentManager().findFragmentByTag("showDefault") == null && bottomBar.isShowing()) {
            showOverlay();
        }
    }

    @Override
    public void onPauseWithNative() {
        // Unregistered before super so no achievement callback reaches an activity that is
        // pausing.
        AchievementsManager.getInstance(this).removeObserver(this);
        super.onPauseWithNative();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAchievementsChanged(String carrierId, final List<Achievement> updatedAchievements) {

        // Banners only appear on the browser page and never while the omnibar has focus; in those
        // cases the update is ignored here.
        if (!viewPager.isOnBrowserPage() || omnibarView.isFocused()) {
            return;
        }

        AchievementsManager manager = AchievementsManager.getInstance(this);
        final boolean newDataEarned = manager.getTotalDataEarned() >
                manager.getLastDisplayedDataEarned();
        // For example, a total of 150 against 100 last displayed gives true above and an amount of
        // 50 here, which the banner text then shows.
        final int newDataEarnedAmount = manager.getTotalDataEarned() -
                manager.getLastDisplayedDataEarned();

        // Show the star animation next to the achievement icon and show the in-context banner
        if (newDataEarned) {
            // The banner starts only from the animation's completion runnable, so it follows the
            // star flying to the achievement icon.
            achievementStarAnimation.play(bottomBar.getAchievementIcon(), new Runnable() {
                @Override
                public void run() {
                    showInContextBanner(newDataEarnedAmount);
                }
            });
        }
    }

    /**
     * Fills the banner with the earned amount, then slides it in and schedules its own hide.
     */
    final void showInContextBanner(int dataEarned) {
        final TextView banner = (TextView) findViewById(R.id.inContextBanner);
        banner.setText(getString(R.string.ntent_in_context_banner, dataEarned));
        banner.setBackground(AchievementUtils.createAchievementBackground());

        // The last two arguments run from minus the banner's measured height to 0, the pair that
        // hideInContextBanner runs back from the current translationY; with a 48 px banner that is
        // -48 to 0.
        Animator animator = AnimationFactory
                .createAnimateToPointAnimator(
                        banner,
                        0,
                        0,
                        0 - banner.getMeasuredHeight(),
                        0
                );
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the banner can be seen throughout its slide-in.
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding is posted on mHandler once the slide-in ends, so the 4000 ms count starts
                // only after the banner is fully in place.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInContextBanner();
                    }
                }, IN_CONTEXT_BANNER_VISIBLE_DURATION);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animator.start();
    }

    final void hideInContextBanner() {
        final TextView banner = (TextView) findViewById(R.id.inContextBanner);
        Animator animator = AnimationFactory
                .createAnimateToPointAnimator(
                        banner,
                        0,
                        0,
                        banner.getTranslationY(),
                        0 - banner.getMeasuredHeight()
                );
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the banner's layout space, so its measured height stays
                // available for the next slide-in.
                banner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animator.start();
    }

    @ReceivesEvent(MSISDNChangedEvent.class)
    public void onMSISDNChanged() {
        // The update runs on the thread pool, off the thread that delivers the bus event.
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AchievementsManager.getInstance(BonusActivity.this).updateAchievements();
            }
        });
    }

    @ReceivesEvent(ShowAchievementsEvent.class)
    public void onShowAchievements() {
        // Page 1 is the page whose selection the listener in finishNativeInitialization logs as
        // the phone-capture screen.
        viewPager.setCurrentItem(1);
    }

    /**
     * The bonus button asks for the earned page while a number is stored and earned achievements
     * wait to be shown, else it shows page 1.
     */
    @Override
    public BonusMenuController getBonusMenuController() {
        return new BonusMenuController() {
            @Override
            public void show(View v) {
                if (MSISDNHelper.hasMSISDN(BonusActivity.this) && AchievementUtils.shouldShowEarnedAchievements(
                        AchievementsManager.getInstance(BonusActivity.this).getAchievements(AchievementQueryFlags.ALL))) {
                    // Posting through the bus lets onRequestShowEarnedAchievements perform the
                    // page switch and fill the view.
                    OttoBus.getInstance().post(new RequestShowEarnedAchievementsEvent());
                } else {
                    super.show(v);
                }
            }
        };
    }

    @ReceivesEvent(RequestShowEarnedAchievementsEvent.class)
    public void onRequestShowEarnedAchievements() {
        // The view is looked up before the page switch and then filled with the achievements for
        // the COMPLETED, VISIBLE and INACTIVE query flags.
        achievementRewardsView = (AchievementRewardView) viewPager
                .findViewById(R.id.achievementRewardsView);

        // Page 2 holds the earned-rewards view.
        viewPager.setCurrentItem(2);
        achievementRewardsView.setup(
                AchievementsManager.getInstance(BonusActivity.this)
                        .getAchievements(AchievementQueryFlags.COMPLETED | AchievementQueryFlags.VISIBLE | AchievementQueryFlags.INACTIVE));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setContentView(){
        super.setContentView();

        // Created in code after the layout is inflated and kept hidden until play is called from
        // onAchievementsChanged.
        achievementStarAnimation = new StarAnimationView(this);
        achievementStarAnimation.setVisibility(View.INVISIBLE);
        achievementStarAnimation.setImageDrawable(
                getResources().getDrawable(R.drawable.ntent_ic_starylwlg));

        final ViewGroup content =
                (ViewGroup) findViewById(R.id.browserContentTopContainer);
        // Added to the top content container with wrap-content size, so it draws above the browser
        // content.
        content.addView(achievementStarAnimation,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void showOverlay() {
        // The flag is read before any checks, so once it is set neither branch below runs again,
        // including the hide in the else branch.
        SharedPreferences sharedPreferences = getSharedPreferences("showOverlay", Context.MODE_PRIVATE);
        boolean wasShown = sharedPreferences.getBoolean(PREF_OVERLAY_SHOWN , false);
        // A count above 1 means the overlay is never offered in the very first session.
        int sessionCount = DbManager.getAnalyticsManager().getSessionsCount();

        if (!wasShown) {
            // show onboarding overlay only if bonus features are supported, number of sessions > 1 and there is no MSISDN
            if (Features.supportsBonus() && sessionCount > 1 && !MSISDNHelper.hasMSISDN(this)) {
                if (popupContainer == null) {
                    ViewStub stub = (ViewStub) findViewById(R.id.ntent_overlay_stub);
                    stub.setLayoutResource(R.layout.ntent_view_popup);
                    popupContainer = (PopupContainer) stub.inflate();
                    // The flag is committed synchronously in the same step as the inflate, so
                    // later starts skip the whole overlay.
                    sharedPreferences.edit().putBoolean(PREF_OVERLAY_SHOWN, true).commit();
                }

                final AnalyticsModel event = Analytics.EVENT_ONBOARDING_OVERLAY_SHOWN.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);
                final View achievementIcon = bottomBar.getAchievementIcon();

                // Each pre-draw pass re-reads the icon position, so the circle follows the icon as
                // the layout moves.
                achievementIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    private int x;

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onPreDraw() {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // The top of the visible frame gives the status bar height; it is
                        // subtracted to turn the icon's screen position into the overlay's
                        // coordinates.
                        int statusBarHeight = r.top;

                        // observing icon coordinates, positioning circle over it
                        int[] pos = {0, 0};
                        achievementIcon.getLocationOnScreen(pos);
                        int iconX = pos[0];
                        int iconY = pos[1] - statusBarHeight;

                        // The circle is only recomputed when the icon's x changes; an icon at
                        // screen (600, 1800) sized 96 px with a 72 px status bar gives centre
                        // (648, 1776) and radius 48.
                        if (x != iconX) {
                            this.x = iconX;
                            popupContainer.setCircleCenter(iconX + achievementIcon.getWidth() / 2, iconY + achievementIcon.getHeight() / 2);
                            popupContainer.setCircleRadius(achievementIcon.getHeight() / 2);
                        }

                        // Returning true lets the current frame draw as normal.
                        return true;
                    }
                });
            } else {
                // When the conditions fail, an overlay inflated earlier in this session is hidden.
                if (popupContainer != null) {
                    popupContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
