/*
 * Sets up the onboarding tutorial: it inflates the layout, records the screen size, attaches the
 * pager adapter returned by getAdapter to the ViewPager and logs an analytics test event whenever
 * a page is selected. At this level getAdapter returns null, so the pager's pages and titles
 * depend on whatever adapter an override supplies. finished only records the show-browser event
 * and does not close the screen itself.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.ui.adapter.OnboardingAdapter;
import com.fennenex.browser.utils.DisplayUtil;

public abstract class OnboardingActivity extends BaseActivity implements OnboardingAdapter {

    public static String TAG_TASK_FRAGMENT = "task_fragment";
    public ViewPager onboardingViewpager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntent_activity_onboarding);
        DisplayUtil.screenSize(getResources());
        onboardingViewpager = (ViewPager) findViewById(R.id.onboarding_tutorial);
        onboardingViewpager.setAdapter(getAdapter());
        onboardingViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The event carries the page index as a string plus the adapter's title for that
                // page; for example, selecting the third page sends "2" and that page's title.
                final AnalyticsModel analyticsModel = Analytics.EVENT_ONBOARDING_PAGE_SELECTED.createEvent(String.valueOf(i), String.valueOf(onboardingViewpager.getAdapter().getPageTitle(i)));
                DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // ViewPager does not call onPageSelected for the page shown first, so page 0 is logged
        // here with the same event shape as later selections.
        final AnalyticsModel analyticsModel = Analytics.EVENT_ONBOARDING_PAGE_SELECTED.createEvent("0", String.valueOf(onboardingViewpager.getAdapter().getPageTitle(0)));
        DbManager.getAnalyticsManager().addTestEvent(analyticsModel);

    }

    @Override
    public PagerAdapter getAdapter() {
        return null;
    }

    @Override
    public void finished() {
        final AnalyticsModel analyticsModel = Analytics.EVENT_ONBOARDING_SHOW_BROWSER.createEvent();
        DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
    }

}
