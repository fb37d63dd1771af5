/*
 * Onboarding form of the number sign-in view: after the parent's init it picks between a
 * ready-to-go screen, when a number is already stored, and a screen offering a later link, logging
 * analytics events along the way. The get-started tap, the later tap and showNext each end the
 * step by calling the Completed listener, if one is set; showNext first calls cleanupWiFi, starts
 * an analytics request and stops observing achievements.
 */
package com.fennenex.browser.bonus.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.AnalyticsService;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.interfaces.BaseMsisdnAdapter;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;

public class MsisdnSignInOnboardingView extends MsisdnSignInView {

    public interface Completed {
        void msisdnSetupComplete();
    }

    /**
     * Null until setListener is called; each exit checks it, so without a listener the step ends
     * silently.
     */
    Completed mListener;

    public MsisdnSignInOnboardingView(Context context, ButtonState buttonState, String phone, BaseMsisdnAdapter adapter) {
        super(context, buttonState, phone, adapter, true);
    }

    @Override
    protected void init() {
        super.init();

        TextView introText = (TextView) findViewById(R.id.intro_tv);
        View laterText = findViewById(R.id.later_tv);

        // A stored number means sign-in is done: show the ready text and hide the later link;
        // otherwise only the later link is shown and wired.
        if(MSISDNHelper.hasMSISDN(getContext())) {
            // The opened event is recorded only in onboarding mode, while the tap event below is
            // recorded either way.
            if(isOnboardingView) {
                AnalyticsModel model = Analytics.EVENT_ONBOARDING_GETSTARTED_OPENED.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(model);
            }


            introText.setText(getResources().getString(R.string.ntent_onboarding_get_started));
            body2.setVisibility(View.VISIBLE);
            body2.setText(getResources().getString(R.string.ntent_onboarding_you_ready_to_go));
            laterText.setVisibility(View.GONE);
            // Replaces any click listener already on showIntro, so tapping it here only logs and
            // completes.
            showIntro.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsModel model = Analytics.EVENT_ONBOARDING_GETSTARTED_TAPPED.createEvent();
                    DbManager.getAnalyticsManager().addTestEvent(model);
                    if (mListener != null) {
                        mListener.msisdnSetupComplete();
                    }
                }
            });
        }
        else {

            laterText.setVisibility(View.VISIBLE);
            laterText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsModel model =  Analytics.EVENT_ONBOARDING_AUTOCAPTUREPHONE_LATER.createEvent();
                    DbManager.getAnalyticsManager().addTestEvent(model);
                    if (mListener != null) {
                        mListener.msisdnSetupComplete();
                    }
                }
            });
        }
    }

    public void setListener(Completed listener) {
        this.mListener = listener;
    }


    @Override
    protected void showNext() {
        cleanupWiFi();
        AnalyticsService.fireOffAnalyticsRequest(getContext());
        // Stop listening to Achievement changes
        AchievementsManager.getInstance(getContext()).removeObserver(this);

        if (mListener != null) {
            mListener.msisdnSetupComplete();
        }
    }

}
