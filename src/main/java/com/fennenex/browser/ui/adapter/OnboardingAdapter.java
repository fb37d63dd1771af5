package com.fennenex.browser.ui.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * What an onboarding screen supplies: the pager adapter of its pages, and the call made when the
 * user is through.
 */
public interface OnboardingAdapter {

    PagerAdapter getAdapter();

    void finished();
}
