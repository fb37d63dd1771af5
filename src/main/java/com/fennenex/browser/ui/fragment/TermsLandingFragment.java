/*
 * Inflates the landing layout and sends its two buttons to the host activity's
 * TermsFragmentCallback: accept goes to termsAccepted, and the show button asks the host for the
 * full terms.
 */
package com.fennenex.browser.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.browser.R;

/**
 * First-start screen: accept the terms, or read them first.
 */
public class TermsLandingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ntent_fragment_terms_landing, container, false);
        // Cast once when the view is built, so a host that does not implement the callback fails
        // here with a ClassCastException rather than on the first tap.
        final TermsFragmentCallback callback = (TermsFragmentCallback) getActivity();
        view.findViewById(R.id.termsAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.termsAccepted();
            }
        });
        view.findViewById(R.id.termsShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showTerms();
            }
        });
        return view;
    }
}
