/*
 * Routes MSISDN sign-in through a retained TaskFragment, so the lookup outlives the activity being
 * recreated. The fragment reports to its host activity, while this adapter's own callbacks forward
 * to the listener it holds.
 */
package com.fennenex.browser.bonus.interfaces;

import android.support.v4.app.FragmentActivity;

import com.fennenex.browser.ui.activity.OnboardingActivity;

public class OnboardingMsisdnAdapter extends BaseMsisdnAdapter {

    private FragmentActivity fragActivity;

    private TaskFragment mTask;
    private MsisdnCallback mListener;

    public OnboardingMsisdnAdapter(FragmentActivity fragmentActivity) {
        this.fragActivity = fragmentActivity;
        // The fragment must already be added under this tag before construction, because it is
        // looked up only once, here.
        mTask = (TaskFragment) fragmentActivity.getSupportFragmentManager()
                .findFragmentByTag(OnboardingActivity.TAG_TASK_FRAGMENT);
    }

    @Override
    public void getMsisdn(MsisdnCallback listener) {
        this.mListener = listener;
        // The listener is stored but not passed to the fragment, whose util reports to the host
        // activity.
        mTask.start();
    }

    @Override
    public void setListener(MsisdnCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void onSuccess() {
        if (mListener != null) mListener.onSuccess();

    }

    @Override
    public void onError(String error) {
        if (mListener != null) mListener.onError(error);

    }

    @Override
    public void onShowManual() {
        if (mListener != null) mListener.onShowManual();

    }

}
