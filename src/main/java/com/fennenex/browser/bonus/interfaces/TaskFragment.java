/*
 * Owns one MsisdnUtil that outlives activity recreation and points its listener at the host
 * activity, which must implement MsisdnCallback. The listener is cleared on detach, so results
 * that arrive between activities are dropped.
 */
package com.fennenex.browser.bonus.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TaskFragment extends Fragment {

    private MsisdnUtil msisdnUtil;
    private MsisdnCallback mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MsisdnCallback, or this cast throws.
        mListener = (MsisdnCallback) context;
        // On the first attach the util does not exist yet, since onAttach runs before onCreate; on
        // a reattach this moves the listener to the new activity.
        if (msisdnUtil != null) msisdnUtil.setListeners(mListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        msisdnUtil.setListeners(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment and its util across configuration changes, so
        // onCreate does not build a second util.
        setRetainInstance(true);
        msisdnUtil = new MsisdnUtil(getContext());
        msisdnUtil.setListeners(mListener);
    }

    public void start() {
        msisdnUtil.signIn();
    }
}
