/*
 * Runs a phone number sign-in screen through four stages: intro, loading, manual entry and
 * success, each a container from one inflated layout, with showState keeping exactly one of them
 * visible. A tap on the intro records analytics, registers the view as an achievement observer,
 * remembers the wifi state and asks the adapter for the number through msisdnCallback. The
 * adapter's callbacks lead to success, to the manual entry stage after an error, or straight to
 * manual entry. A manually typed number is limited to ten digits, confirmed in a dialog or stored
 * directly, and then treated as success. showNext ends the flow once: it restores wifi, sends
 * analytics, unregisters the observer, fades the view out, removes it and posts an event on the
 * bus.
 */
package com.fennenex.browser.bonus.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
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
import com.fennenex.browser.bonus.interfaces.BaseMsisdnAdapter;
import com.fennenex.browser.bonus.interfaces.MsisdnCallback;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.AchievementClickedEvent;
import com.fennenex.browser.bus.event.ShowBrowserEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.ui.dialog.BaseDialogFragment;
import com.fennenex.browser.ui.dialog.ValidPhoneNumberDialog;
import com.fennenex.browser.ui.dialog.ValidPhoneNumberDialog.PhoneDialogListener;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for handling the states of the MSISDN sign in process.
 *
 */
public class MsisdnSignInView extends FrameLayout implements AchievementObserver {

    /**
     * The states that the autocapture phone number button can be in.
     */
    public enum ButtonState {
        /**
         * The constant order must match the list order in showState (intro, loading, number,
         * success), because the containers are picked by ordinal; reordering the constants would
         * show the wrong container.
         */
        SHOW_INTRO,
        SHOW_LOADING,
        SHOW_NUMBER,
        SHOW_SUCCESS,
    }
    
    /**
     * The current state of the button
     */
    private ButtonState currentState = ButtonState.SHOW_INTRO;

    /**
     * The current phone number
     */
    String currentPhoneNumber = "";

    /**
     * Boolean to make sure we do not call "next" more than once.
     */
    private volatile boolean hasCompleted = false;
    
    /**
     * Container for the state1 view
     */
    protected View showIntro;

    /**
     * Container for the state2 view
     */
    private View showLoading;

    /**
     * Container for the state3 view
     */
    private View showNumber;

    /**
     * Container for the state4 view
     */
    private View showSuccess;

    /**
     * The edit text field for the second state of the button
     */
    protected EditText et;

    /**
     * The scroll view holding the bonus content
     */
    private ScrollView scrollView;

    /**
     * Selects the onboarding analytics events instead of the bonus ones
     */
    protected boolean isOnboardingView = false;

    /**
     * Supplies the phone number; it gets msisdnCallback both as its standing listener and with
     * each request made from the intro tap.
     */
    BaseMsisdnAdapter mAdapter;

    /**
     * For restoring the wifi state
     */
    private boolean wasWifiEnabled = true;
    /**
     * Assigned at the end of init, so it is already set by the time the intro click listener reads
     * it.
     */
    private WifiManager wifiManager;

    /**
     * Privacy note and secondary body text shown with the phone number entry
     */
    protected View privacyTv;
    protected TextView body2;
    
    /**
     * Passes null state and phone so the field defaults stay: the intro stage, an empty number,
     * and not onboarding.
     */
    public MsisdnSignInView(Context context, BaseMsisdnAdapter adapter) {
        this(context, null, null, adapter, false);
    }

    public boolean getIsOnboardingView() {
        return isOnboardingView;
    }

    /**
     * State and phone are applied before init because init calls showState(currentState) and
     * et.setText(currentPhoneNumber). A null argument keeps the field default, so a view can be
     * rebuilt in a given stage with a given partial number.
     */
    public MsisdnSignInView(Context context, ButtonState state, String phone, BaseMsisdnAdapter adapter, boolean isOnboarding) {
        super(context);

        if (state != null) {
            this.currentState = state;
        }

        if (phone != null) {
            this.currentPhoneNumber = phone;
        }

        mAdapter = adapter;
        isOnboardingView = isOnboarding;

        init();
    }

    /**
     * Get the state of the button.
     * @return current button state
     */
    public ButtonState getState() {
        return currentState;
    }

    /**
     * Get the current phone number in the UI
     * @return The current phone number
     */
    public String getCurrentPhone() {
        return currentPhoneNumber;
    }

    private int mScreenWidth = 0;

    /**
     * A field initializer, so Java creates it before the constructor body calls init, which hands
     * it to the adapter. Each method maps one adapter outcome to a stage: success, error with
     * fallback to manual entry, or manual entry.
     */
    MsisdnCallback msisdnCallback = new MsisdnCallback() {
        @Override
        public void onSuccess() {
            showSuccess();
        }

        @Override
        public void onError(String error) {
            showError(error);
        }

        @Override
        public void onShowManual() {
            showNumber();
        }
    };

    /**
     * Initializing the UI
     */
    protected void init() {
        // The layout is inflated with a null root, so its root layout params are dropped; addView
        // below supplies match-parent params instead.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_onboarding_bonus, null);

        v.findViewById(R.id.ntent_onboarding_gradient_background).setBackground(createBonusBackground(getContext()));

        addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These lookups search the child just added, so they must come after addView.
        showIntro = findViewById(R.id.state1);
        showLoading = findViewById(R.id.state2);
        showNumber = findViewById(R.id.state3);
        showSuccess = findViewById(R.id.state4);
        privacyTv = findViewById(R.id.privacy_tv);
        scrollView = (ScrollView) findViewById(R.id.bonus_scroll_view);
        body2 = (TextView) findViewById(R.id.placeholder_body2);

        // This must run after privacyTv and body2 are found, because showState changes both of
        // them.
        showState(currentState);

        final View laterTv = findViewById(R.id.later_tv);
        laterTv.setVisibility(VISIBLE);
        final TextView goTv = (TextView) findViewById(R.id.go_tv);

        // The later button records its event, resets to the intro stage and posts ShowBrowserEvent
        // on the bus.
        laterTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsModel model = Analytics.EVENT_BONUS_AUTOCAPTUREPHONE_LATER.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(model);
                showIntro();
                OttoBus.getInstance().post(new ShowBrowserEvent());
            }
        });

        // The observer is registered before the request, so achievement changes that arrive while
        // loading can end the flow. The wifi state is captured at tap time, so cleanupWiFi
        // compares against the state just before the request.
        showIntro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnboardingView) {
                    AnalyticsModel model = Analytics.EVENT_ONBOARDING_AUTOCAPTUREPHONE_TAPPED.createEvent();
                    DbManager.getAnalyticsManager().addTestEvent(model);
                } else {
                    AnalyticsModel model = Analytics.EVENT_BONUS_AUTOCAPTUREPHONE_TAPPED.createEvent();
                    DbManager.getAnalyticsManager().addTestEvent(model);
                }
                showLoading();
                AchievementsManager.getInstance(getContext()).registerObserver(MsisdnSignInView.this);
                wasWifiEnabled = wifiManager.isWifiEnabled();
                mAdapter.getMsisdn(msisdnCallback);
            }
        });

        // The same callback is also set as the adapter's standing listener, so anything the
        // adapter reports through it drives the same stage changes.
        mAdapter.setListener(msisdnCallback);

        // Setting a listener makes the container clickable, so it consumes taps instead of passing
        // them to views beneath it.
        showLoading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        et = (EditText) showNumber.findViewById(R.id.phone_et);

        // The cursor stays hidden until the first tap on the field, which also clears the hint.
        et.setCursorVisible(false);
        et.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
                et.setHint("");
            }
        });
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Separators are stripped, then only runs of digits are kept. For example, "555
                // 123 4567" becomes "5551234567", which has ten digits and enables the go button.
                String mCurrentNumber = PhoneNumberUtils.stripSeparators(s.toString());
                final Pattern pattern = Pattern.compile("-?\\d+");
                final Matcher matcher = pattern.matcher(mCurrentNumber);
                StringBuilder mStringBuilder = new StringBuilder();
                while (matcher.find()) {
                    mStringBuilder.append(matcher.group());
                }
                mCurrentNumber = mStringBuilder.toString();
                if (mCurrentNumber.length() == 10) {
                    goTv.setClickable(true);
                    goTv.setTextColor(getResources().getColor(R.color.ntent_onboarding_button_txt));
                } else if (mCurrentNumber.length() > 10) {
                    // With eleven digits, the last one is dropped and written back. For example,
                    // "55512345678" becomes "5551234567". setText fires this watcher again with
                    // ten digits, and that nested call is what enables the go button.
                    mCurrentNumber = mCurrentNumber.substring(0, mCurrentNumber.length() - 1);
                    et.setText(mCurrentNumber);
                    et.setSelection(et.length());
                } else {
                    goTv.setClickable(false);
                    goTv.setTextColor(getResources().getColor(R.color.global_hint_text_color));
                }
                // This runs after any nested call from setText, so the stored number is the
                // truncated value.
                currentPhoneNumber = mCurrentNumber;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A trailing non-digit is deleted. For example, "555-" becomes "555". The delete
                // fires the watchers again on the shortened text.
                if (!TextUtils.isEmpty(s)) {
                    int len = s.length();
                    if (!Character.isDigit(s.charAt(len - 1))) {
                        s.delete(len - 1, len);
                    }
                }
            }
        });
        // The saved number is set before the formatting watcher is added, so it passes only
        // through the digit watcher. That sets the go button state and currentPhoneNumber, but the
        // number is not formatted at this point.
        et.setText(currentPhoneNumber);
        et.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        showNumber.findViewById(R.id.go_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The digits are derived again from the field rather than read from
                // currentPhoneNumber; a tap does nothing unless exactly ten digits remain.
                String mCurrentNumber = PhoneNumberUtils.stripSeparators(et.getText().toString());
                final Pattern pattern = Pattern.compile("-?\\d+");
                final Matcher matcher = pattern.matcher(mCurrentNumber);
                StringBuilder mStringBuilder = new StringBuilder();
                while (matcher.find()) {
                    mStringBuilder.append(matcher.group());
                }
                mCurrentNumber = mStringBuilder.toString();

                if (mCurrentNumber.length() == 10) {
                    // When the context is a FragmentActivity, the number is confirmed in a dialog tagged "phone",
                    // the same tag used below to reattach the listener. Otherwise it is stored
                    // directly.
                    if (getContext() instanceof FragmentActivity) {
                        ValidPhoneNumberDialog dialog = ValidPhoneNumberDialog.getInstance(mCurrentNumber);
                        dialog.setListener(dialogListener);
                        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "phone");
                    } else {
                        manualPhoneSuccess(mCurrentNumber);
                    }
                }
            }
        });

        showSuccess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        // Reattach the listener to a phone dialog that is still showing
        if (getContext() instanceof FragmentActivity) {
            // A dialog found under the "phone" tag gets this instance's dialogListener, so its
            // buttons reach this view and not an earlier one.
            ValidPhoneNumberDialog dialog = (ValidPhoneNumberDialog) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("phone");
            if (dialog != null) {
                dialog.setListener(dialogListener);
            }
        }

        // This first capture is overwritten when the intro is tapped.
        wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        wasWifiEnabled = wifiManager.isWifiEnabled();
    }

    /**
     * Tracks the visible window height on each layout pass. The first call seeds
     * previousVisibleHeight, and the flag is set once the height grows from one call to the next.
     * For example, heights 1200, 800, 1200 set the flag on the third call. The scroll view is
     * looked up lazily on the first call.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private ScrollView view;
        private boolean firstKeyboardShownAndDismissed = false;
        private int previousVisibleHeight = 0;
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            MsisdnSignInView.this.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (previousVisibleHeight == 0) {
                previousVisibleHeight = visibleHeight;
            }
            if (visibleHeight > previousVisibleHeight) {
                firstKeyboardShownAndDismissed = true;
            }
            previousVisibleHeight = visibleHeight;

            if (view == null) {
                view = (ScrollView) findViewById(R.id.bonus_scroll_view);
            }

            if (view.getLayoutParams().height != visibleHeight) {
                String.format("DisplayFrame %s visibleHeight %d scrollViewHeight %d", r.toString(), visibleHeight, view.getHeight());
            }

        }
    };

    /**
     * Positive dismisses the dialog and stores the number, which leads to success. Negative only
     * dismisses it, so the view stays in the number stage.
     */
    PhoneDialogListener dialogListener = new PhoneDialogListener() {

        @Override
        public void onDialogPositiveClicked(String phoneNumber, BaseDialogFragment dialog) {
            dialog.dismiss();
            manualPhoneSuccess(phoneNumber);

        }

        @Override
        public void onDialogNegativeClicked(BaseDialogFragment dialog) {
            dialog.dismiss();
        }

    };

    /**
     * Show the UI for different state.
     * @param state the display state
     */

    private void showState(ButtonState state) {
        // The privacy note is always hidden here, and body2 is cleared unless the target is the
        // number stage; showNumber shows both again after this call.
        currentState = state;
        privacyTv.setVisibility(View.INVISIBLE);
        if (state != ButtonState.SHOW_NUMBER) {
            body2.setVisibility(View.GONE);
            body2.setText("");
        }

        // Indexed by ordinal. For example, SHOW_NUMBER has ordinal 2, so showNumber becomes
        // VISIBLE and the other three become INVISIBLE, which keeps their layout space.
        List<View> list = Arrays.asList(showIntro, showLoading, showNumber, showSuccess);
        for (ButtonState currentViewState : ButtonState.values()) {
            View view = list.get(currentViewState.ordinal());
            if (currentViewState.equals(state)) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Show the UI for the state when the user first hits the screen
     */
    final void showIntro() {
        showState(ButtonState.SHOW_INTRO);
    }

    /**
     * Show loading UI
     */
    final void showLoading() {
        showState(ButtonState.SHOW_LOADING);
    }

    /**
     * Show the UI of the phone number view.
     */
    final void showNumber() {
        // The stage is set first because showState hides the privacy note; the lines after it show
        // body2 and the note again. Reaching this stage always records a manual-entry event,
        // including on the error path.
        showState(ButtonState.SHOW_NUMBER);
        if (isOnboardingView) {
            AnalyticsModel model = Analytics.EVENT_ONBOARDING_AUTOCAPTUREPHONE_MANUAL.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(model);
        } else {
            AnalyticsModel model = Analytics.EVENT_BONUS_AUTOCAPTUREPHONE_MANUAL.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(model);
        }
        body2.setVisibility(View.VISIBLE);
        body2.setText(getResources().getString(R.string.ntent_onboarding_need_phone_number_to_get_started));
        privacyTv.setVisibility(View.VISIBLE);
    }

    /**
     * Show success UI
     */
    final void showSuccess() {
        // The success event is recorded before the stage change, and showNext then starts the
        // exit.
        if (isOnboardingView) {
            AnalyticsModel model = Analytics.EVENT_ONBOARDING_AUTOCAPTUREPHONE_SUCCESS.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(model);
        } else {
            AnalyticsModel model = Analytics.EVENT_BONUS_AUTOCAPTUREPHONE_SUCCESS.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(model);
        }
        showState(ButtonState.SHOW_SUCCESS);
        showNext();
    }

    /**
     * Passes configuration changes on to the superclass.
     * @param newConfig The new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAchievementsChanged(String carrierId, List<Achievement> achievements) {
        // The flow ends only if the list of ALL is non-empty. The carrierId and list passed in
        // are not read.
        if (AchievementsManager.getInstance(getContext()).getAchievements(AchievementQueryFlags.ALL).size() > 0) {
            showNext();
        }
    }

    protected void showNext() {
        // The flag makes the exit sequence run once. Success and achievement changes can both call
        // this, and later calls do nothing.
        if (!hasCompleted) {
            hasCompleted = true;
            // Wifi is restored and the observer removed before the fade, so no further achievement
            // callbacks reach this view while it animates out.
            cleanupWiFi();
            AnalyticsModel model = Analytics.EVENT_BONUS_MY_REWARDS_PAGE.createEvent();
            DbManager.getAnalyticsManager().addTestEvent(model);
            AnalyticsService.fireOffAnalyticsRequest(getContext());
            AchievementsManager.getInstance(getContext()).removeObserver(this);
            // At the end of the fade, the view removes itself if it still has a parent. It then
            // posts AchievementClickedEvent carrying a newly inflated intro popup.
            final Animator animator = AnimationFactory.createFadeOutAnimator(this);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }
                @Override
                public void onAnimationEnd(Animator animation) {
                        if (getParent() != null) {
                                ((ViewGroup) getParent()).removeView(MsisdnSignInView.this);
                                OttoBus.getInstance().post(new AchievementClickedEvent(null, LayoutInflater.from(getContext()).inflate(R.layout.ntent_view_achievement_intro_popup, null)));
                        }
                }
                @Override
                public void onAnimationCancel(Animator animation) { }
                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
            // post defers the start to the view's message queue, after the current call has
            // returned.
            post(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            });
        }
    }

    /**
     * Turn wifi back on if it was enabled originally and is now off
     */
    protected void cleanupWiFi() {
        // Wifi is turned back on only if it was on at capture time and is off now; this method
        // never turns wifi off.
        if (wasWifiEnabled) {
                if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                }
        }
    }

    /**
     * Handle an error of the msisdn request by falling back to manual number entry
     * @param errorMessage Additional error message as to why the request failed
     */
    final void showError(String errorMessage) {
        // The error message goes into the analytics event. Wifi is restored and the observer
        // removed, so achievements no longer end the flow, and the user falls back to manual
        // entry.
        AnalyticsModel model = Analytics.EVENT_BONUS_ERROR_PAGE.createEvent(errorMessage);
        DbManager.getAnalyticsManager().addTestEvent(model);
        cleanupWiFi();
        AchievementsManager.getInstance(getContext()).removeObserver(this);
        showNumber();
    }

    /**
     * Set the gradient background behind the text of the onboarding screen
     * @param c the current context
     * @return The gradient drawable background
     */
    private Drawable createBonusBackground(Context c) {
        Resources r = c.getResources();
        // Fills from bottom-left to top-right through the four listed colors, in order.
        return new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                new int[] {
                        r.getColor(R.color.ntent_onboarding_gradient_3),
                        r.getColor(R.color.ntent_onboarding_gradient_4),
                        r.getColor(R.color.ntent_onboarding_gradient_5),
                        r.getColor(R.color.ntent_onboarding_gradient_6),
                }
        );
    }

    /**
     * To store phone number entered manually and switch to next state of the
     * button from number entry to success state
     * @param phone the entered phone number
     */
    final void manualPhoneSuccess(String phone) {
        // The number is stored before showSuccess, which records success and runs showNext.
        MSISDNHelper.storeMSISDN(getContext(), phone);
        showSuccess();
    }

}
