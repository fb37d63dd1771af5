package com.fennenex.browser.ui.fragment;

/**
 * Implemented by the activity that shows the terms fragments.
 */
public interface TermsFragmentCallback {
    void termsAccepted();

    void showTerms();
}
