/*
 * Runs MSISDN sign-in through its own MsisdnUtil and relays each result to whichever listener was
 * set last; events arriving while no listener is set are dropped.
 */
package com.fennenex.browser.bonus.interfaces;

import android.content.Context;

public class BonusMsisdnAdapter extends BaseMsisdnAdapter {

    private Context context;
    private MsisdnUtil msisdnUtil;


    private MsisdnCallback mListener;

    /**
     * The util is built here, so it must be built on the UI thread for its handler to post there.
     */
    public BonusMsisdnAdapter(Context context) {
        msisdnUtil = new MsisdnUtil(context);
        this.context = context;
    }

    @Override
    public void getMsisdn(MsisdnCallback listener) {
        this.mListener = listener;
        // The util reports through this adapter, so a later setListener takes the events.
        msisdnUtil.setListeners(this);
        msisdnUtil.signIn();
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
