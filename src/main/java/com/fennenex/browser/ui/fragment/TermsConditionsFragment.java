/*
 * Inflates the terms layout and passes a tap on its accept button to the hosting activity, which
 * must implement TermsFragmentCallback.
 */
package com.fennenex.browser.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.browser.R;

/**
 * The full terms, with the button that accepts them.
 */
public class TermsConditionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ntent_fragment_terms_conditions, container, false);
        // The host is cast when the button is tapped, so the call goes to whichever activity the
        // fragment is attached to at that moment.
        view.findViewById(R.id.termsAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TermsFragmentCallback) getActivity()).termsAccepted();
            }
        });
        return view;
    }
}
