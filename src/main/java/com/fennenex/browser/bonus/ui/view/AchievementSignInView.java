/*
 * Shows the achievements sign-in flow (an intro page, a loading page and an error page) inside a
 * RelativeLayout, and on success fades itself out and backs out of the host Activity. After
 * inflation it reads ACHIEVEMENT_INTRO_ACCEPTED to pick the first page. signIn records the Wi-Fi
 * state, may switch Wi-Fi off, and posts getMSISDNAndAchievementsRunnable, whose worker thread
 * sends the result to showAchievementsPage or showError. Both of those call cleanupWiFi, which
 * uses the wasWifiEnabled value saved by signIn. The view also registers as an
 * AchievementObserver, and hasCompleted makes sure the success path runs once whichever route
 * reaches it first.
 */
package com.fennenex.browser.bonus.ui.view;

import static com.fennenex.browser.settings.SettingDefinition.ACHIEVEMENT_INTRO_ACCEPTED;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.AnalyticsService;
import com.fennenex.browser.animation.AnimationFactory;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.AchievementQueryFlags;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.achievements.AchievementsManager.AchievementObserver;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.AchievementUtils;

import java.util.List;

import org.chromium.base.ThreadUtils;

public class AchievementSignInView extends RelativeLayout implements AchievementObserver {

    TextView achievementSigninTitle;
    private TextView achievementSigninBody;
    ProgressBar achievementSigninProgressBar;

    private ImageView achievementSigninImage;
    private Button achievementSigninButtonForward;
    private Button achievementSigninButtonCancel;
    private LinearLayout achievementSigninButtonContainer;
    private View achievementSigninDivider;
    private WifiManager wifiManager;
    /**
     * Overwritten on each signIn call; it starts as true, so a cleanupWiFi call before any signIn
     * turns Wi-Fi on if it is off.
     */
    private boolean wasWifiEnabled = true;

    /**
     * Volatile because the worker thread in getMSISDNAndAchievementsRunnable reads it while
     * showAchievementsPage writes it on the UI thread.
     */
    private volatile boolean hasCompleted = false;
    private static final int ERROR_TIMEOUT = 20 * 1000;

    public AchievementSignInView(Context context) {
        super(context);
    }

    public AchievementSignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AchievementSignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AchievementSignInView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // signIn and cleanupWiFi both use wifiManager, so they can only run after inflation has
        // finished.
        wifiManager = (WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
        achievementSigninImage = (ImageView)findViewById(R.id.achievementSigninImage);
        achievementSigninTitle = (TextView)findViewById(R.id.achievementSigninTitle);
        achievementSigninBody = (TextView)findViewById(R.id.achievementSigninBody);
        achievementSigninDivider = findViewById(R.id.achievementSigninDivider);
        achievementSigninButtonContainer = (LinearLayout)findViewById(R.id.achievementSigninButtonContainer);
        achievementSigninButtonCancel = (Button)findViewById(R.id.achievementSigninButtonCancel);
        achievementSigninButtonForward = (Button)findViewById(R.id.achievementSigninButtonForward);
        achievementSigninProgressBar = (ProgressBar)findViewById(R.id.achievementSigninProgressBar);
        setBackground(AchievementUtils.createAchievementBackground());
        achievementSigninButtonCancel.setText(getResources().getString(R.string.ntent_cancel));
        achievementSigninButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsModel analyticsEvent = Analytics.EVENT_BONUS_CANCEL.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);

                ((Activity) getContext()).onBackPressed();
            }
        });
        achievementSigninBody.setTextColor(getResources().getColor(R.color.black));
        // False on first use and after any showError, so those cases start from the intro page;
        // otherwise sign-in starts straight away.
        boolean achievementIntroAccepted = SettingsManager.getInstance().readBoolean(ACHIEVEMENT_INTRO_ACCEPTED);
        if (!achievementIntroAccepted) {
            showIntro();
        } else {
            showSignIn();
        }
    }

    private void showIntro() {
        //intro page
        if (!MSISDNHelper.hasMSISDN(getContext())) {

            AnalyticsModel analyticsEvent = Analytics.EVENT_BONUS_WELCOME_PAGE.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);

            achievementSigninTitle.setTextColor(Color.parseColor("#F76F1F"));
            achievementSigninTitle.setText(getResources().getString(R.string.ntent_bonus_signin_intro_title));
            achievementSigninBody.setText(getResources().getString(R.string.ntent_bonus_signin_intro_body));
            achievementSigninImage.setImageDrawable(getResources().getDrawable(R.drawable.ntent_ic_achievementsxlg));
            achievementSigninProgressBar.setVisibility(INVISIBLE);
            achievementSigninButtonCancel.setVisibility(INVISIBLE);
            achievementSigninButtonForward.setText(getResources().getString(R.string.ntent_bonus_signin_intro_start));
            achievementSigninButtonForward.setTextColor(Color.parseColor("#77388B"));
            achievementSigninButtonForward.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the check runs, so a later inflation skips the intro unless
                    // showError clears the flag again.
                    SettingsManager.getInstance().getSetting(ACHIEVEMENT_INTRO_ACCEPTED).set(true);

                    AnalyticsModel analyticsEvent = Analytics.EVENT_BONUS_LETS_GO.createEvent();
                    DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);

                    // With no achievements stored yet, the view registers as observer so
                    // onAchievementsChanged can end the flow. If there is no MSISDN, showSignIn
                    // also starts the check; if there is one, only the loading page is shown. With
                    // achievements present, signIn runs without the loading page.
                    if(AchievementsManager.getInstance(getContext()).getAchievements(AchievementQueryFlags.ALL).size()==0) {
                        AchievementsManager.getInstance(getContext()).registerObserver(AchievementSignInView.this);
                        if (!MSISDNHelper.hasMSISDN(getContext())) {
                            showSignIn();
                        } else {
                            showLoading();
                        }
                    } else {
                        signIn();
                    }
                }
            });
            achievementSigninButtonCancel.setVisibility(GONE);
        } else {
            showLoading();
            signIn();
        }
    }

    /**
     * signIn only posts work to the message queue, so the loading animation below starts before
     * the MSISDN check runs.
     */
    final void showSignIn() {
        signIn();
        //signin page
        showLoading();
    }

    final void showLoading() {
        achievementSigninImage.setImageDrawable(getResources().getDrawable(R.drawable.ntent_ic_achievementsxlg));
        // The title is picked from whether an MSISDN is known at the moment loading starts.
        achievementSigninTitle.setText(getResources().getString(MSISDNHelper.hasMSISDN(getContext())
                ?R.string.ntent_bonus_signin_loading_title_data
                :R.string.ntent_bonus_signin_loading_title_id));
        achievementSigninTitle.setTextColor(Color.parseColor("#F76F1F"));
        // Body, divider and buttons fade together, and the progress bar appears only once all
        // three have finished; showError later sets their alpha back to 1.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimationFactory.createFadeOutAnimator(achievementSigninBody),
                AnimationFactory.createFadeOutAnimator(achievementSigninDivider),
                AnimationFactory.createFadeOutAnimator(achievementSigninButtonContainer));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                achievementSigninProgressBar.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    final void showError(final String reason) {
        // This runs on the calling thread before the hop below, and again after the re-post, which
        // only writes the same false value.
        SettingsManager.getInstance().getSetting(ACHIEVEMENT_INTRO_ACCEPTED).set(false);
        // The worker thread in getMSISDNAndAchievementsRunnable calls this, so the call re-posts
        // itself and the views are touched only on the UI thread.
        if (!ThreadUtils.runningOnUiThread()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showError(reason);
                }
            });
        }
        else {

            AnalyticsModel analyticsEvent = Analytics.EVENT_BONUS_ERROR_PAGE.createEvent(reason);
            DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);

            // Removing the pending check, restoring Wi-Fi and unregistering the observer keep a
            // late posted check or achievement update from replacing the error page.
            removeCallbacks(getMSISDNAndAchievementsRunnable);
            cleanupWiFi();
            AchievementsManager.getInstance(getContext()).removeObserver(AchievementSignInView.this);
            //error page
            achievementSigninButtonContainer.setAlpha(1.0f);
            achievementSigninProgressBar.setVisibility(INVISIBLE);
            achievementSigninImage.setImageDrawable(getResources().getDrawable(R.drawable.ntent_ic_errorxlg));
            achievementSigninTitle.setText(getResources().getString(R.string.ntent_bonus_signin_error_title));
            achievementSigninTitle.setTextColor(Color.parseColor("#EA3500"));
            achievementSigninBody.setText(getResources().getString(R.string.ntent_bonus_signin_error_body));
            achievementSigninBody.setAlpha(1.0f);
            achievementSigninButtonCancel.setAlpha(1.0f);
            achievementSigninButtonCancel.setVisibility(VISIBLE);
            achievementSigninButtonForward.setText(getResources().getString(R.string.ntent_retry));
            achievementSigninButtonForward.setTextColor(Color.parseColor("#EA3500"));
            // Clears any icons on the forward button so only the retry text remains.
            achievementSigninButtonForward.setCompoundDrawables(null, null, null, null);
            achievementSigninButtonForward.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsModel analyticsEvent = Analytics.EVENT_BONUS_RETRY.createEvent();
                    DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);

                    // Retry runs the same steps as showSignIn, in the same order.
                    signIn();
                    showLoading();
                }
            });
            achievementSigninDivider.setAlpha(1.0f);
            achievementSigninDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Cancels a pending check and shows the timeout error; showAchievementsPage removes it so it
     * cannot fire after success.
     */
    Runnable errorTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(getMSISDNAndAchievementsRunnable);
            showError("timeout");
        }
    };

    final void signIn() {
        // Wi-Fi counts as on when it is enabled or still enabling, so cleanupWiFi later restores
        // exactly the state found here.
        wasWifiEnabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
        // Without an MSISDN and with Wi-Fi on, Wi-Fi is switched off and the check runs 1 s later.
        // With Wi-Fi off, checkAndStoreMSISDN is called directly and the check is posted at once.
        if (!MSISDNHelper.hasMSISDN(getContext())) {
            if (wasWifiEnabled) {
                wifiManager.setWifiEnabled(false);
                postDelayed(getMSISDNAndAchievementsRunnable, 1000L);
            } else {
	            MSISDNHelper.checkAndStoreMSISDN(getContext());
	            post(getMSISDNAndAchievementsRunnable);
            }
        } else {
            post(getMSISDNAndAchievementsRunnable);
        }
    }

    /**
     * Posted to the UI thread, but it blocks on a new worker thread, waiting up to 10 s (10*1000
     * ms) for the balance check. A timeout goes to showError, which re-posts itself to the UI
     * thread. A finished check with no MSISDN goes to showError too.
     */
    Runnable getMSISDNAndAchievementsRunnable = new Runnable() {
        @Override
        public void run() {
            // wait for the balance check off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // waitBalanceCheckDone returns false when 10 000 ms pass first; the
                    // hasCompleted check skips the error if the observer path already succeeded.
                    if(!MSISDNHelper.waitBalanceCheckDone(10*1000)){
                        if (!hasCompleted)
                            showError("timeout");
                    } else {
                        if(MSISDNHelper.hasMSISDN(getContext())){
                            // Called here on the worker thread and again in showAchievementsPage;
                            // the second call does nothing because cleanupWiFi only enables Wi-Fi
                            // when it is off.
                            cleanupWiFi();
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    showAchievementsPage();
                                }
                            });
                        } else {
                            showError("no msisdn");
                        }
                    }
                }
            }).start();
        }
    };

    @Override
    public void onAchievementsChanged(String carrierId, List<Achievement> achievementList) {
        // carrierId and achievementList are ignored; the manager is queried again, and any
        // non-empty result ends the flow.
        if (AchievementsManager.getInstance(getContext()).getAchievements(AchievementQueryFlags.ALL).size() > 0) {
            showAchievementsPage();
        }
    }

    final void showAchievementsPage() {
        // Both the observer callback and the worker thread can reach this point; only the first
        // caller gets past the flag.
        if (!hasCompleted) {
            hasCompleted = true;
            // Marks the intro as done so the next inflation goes straight to sign-in.
            SettingsManager.getInstance().getSetting(ACHIEVEMENT_INTRO_ACCEPTED).set(true);
            cleanupWiFi();

            AnalyticsModel analyticsEvent = Analytics.EVENT_BONUS_MY_REWARDS_PAGE.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);
            AnalyticsService.fireOffAnalyticsRequest(getContext());

            AchievementsManager.getInstance(getContext()).removeObserver(AchievementSignInView.this);
            removeCallbacks(errorTimeoutRunnable);
            removeCallbacks(getMSISDNAndAchievementsRunnable);
            // The whole view fades out before the back press closes the host, and the start is
            // posted so it runs from the UI message queue.
            final Animator animator = AnimationFactory.createFadeOutAnimator(this);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((Activity) getContext()).onBackPressed();
                }
            });
            post(new Runnable() {
                public void run() {
                    animator.start();
                }
            });
        }
    }

    final void cleanupWiFi() {
        // Example: Wi-Fi was on, signIn switched it off, and this turns it back on. If Wi-Fi was
        // off at signIn it stays off, and if the user re-enabled it, nothing happens.
        if (wasWifiEnabled) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }
}
