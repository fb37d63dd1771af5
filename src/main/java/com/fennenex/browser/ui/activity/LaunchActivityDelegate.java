/*
 * Gates app start on acceptance of the terms. onCreate compares the stored accept time with the
 * terms' update time. If the terms are current or the feature is off, it starts onboarding or the
 * browser at once and finishes without animation. Otherwise it shows TermsLandingFragment;
 * showTerms swaps in TermsConditionsFragment, back returns to the landing fragment, and
 * termsAccepted records the acceptance time and moves on. Every start passes through the
 * overridden startActivity, which copies the launch intent's extras, action and data onto the next
 * activity's intent.
 */
package com.fennenex.browser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.config.ConfigManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.featureswitcher.Features;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.fragment.TermsConditionsFragment;
import com.fennenex.browser.ui.fragment.TermsFragmentCallback;
import com.fennenex.browser.ui.fragment.TermsLandingFragment;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.IntentUtils;

/**
 * Launch activity: shows the terms first when they need to be accepted, then delegates
 * work to the onboarding or browser activity.
 */

@ContentView("ntent_activity_launch_delegate")
public class LaunchActivityDelegate extends BaseActivity implements TermsFragmentCallback {

    @InjectView("termsFragmentHolder")
    FrameLayout fragmentHolder;
    /**
     * Static, so it lives for the whole process rather than one activity instance. showTerms sets
     * it to true, nothing here resets it, and termsAccepted reports it.
     */
    private static boolean isTermsShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isTermsAccepted = isTOSUpdated();
        // Either condition skips the terms UI completely: accepted terms, or a build where the
        // terms feature is off.
        if (isTermsAccepted || !Features.supportsTCS()) {
            launchOnboardingOrBrowserActivity();
            finish();
            // Passing 0 for both animations suppresses the transition, so this activity closes
            // without a visible animation.
            overridePendingTransition(0, 0);
        } else {

            // Initial fragment is only created once and then retained
            if (getSupportFragmentManager().findFragmentByTag(TermsLandingFragment.class.getSimpleName()) == null) {
                TermsLandingFragment terms = new TermsLandingFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.termsFragmentHolder, terms, TermsLandingFragment.class.getSimpleName());
                ft.commit();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Only the conditions fragment intercepts back, sending the user to the landing fragment
        // instead of leaving; on the landing fragment, back behaves normally.
        if (getSupportFragmentManager().findFragmentByTag(TermsConditionsFragment.class.getSimpleName()) == null) {
            super.onBackPressed();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.termsFragmentHolder, new TermsLandingFragment(), TermsLandingFragment.class.getSimpleName());
            ft.setTransition(FragmentTransaction.TRANSIT_EXIT_MASK);
            ft.commit();
        }
    }



    private void launchOnboardingOrBrowserActivity() {
        // The onboarding intent is used only while onboarding hasn't been shown; otherwise the
        // browser intent is started.
        Intent toLaunch = !hasOnboardingBeenShown() ? ApplicationHelper.getBrandHelper().createOnboardingIntent() :
                ApplicationHelper.getBrandHelper().createBrowserIntent();

        startActivity(toLaunch);
    }

    private boolean isTOSUpdated() {
        // True when the accept time is not earlier than the update time. For example, accept 100
        // and update 200 gives false (terms shown), while equal values give true.
        return !(SettingsManager.getInstance().readLong(SettingDefinition.TOC_LAST_ACCEPT_TIME) <
                SettingsManager.getInstance().readLong(SettingDefinition.TOC_LAST_UPDATED_TIME));
    }

    private boolean hasOnboardingBeenShown() {
        // Also counts as shown when the brand helper provides no onboarding intent, so a null
        // intent never reaches startActivity.
        return SettingsManager.getInstance().readBoolean(SettingDefinition.ONBOARDING_SHOWN) ||
                ApplicationHelper.getBrandHelper().createOnboardingIntent() == null;
    }

    /**
     * Launches the given intent with the extras, action and data of the intent that started this activity.
     */
    @Override
    public void startActivity(Intent intent) {
        // Copies what launched this activity onto the outgoing intent, so the next activity
        // receives the same extras, action and data.
        Intent originIntent = IntentUtils.sanitizeIntent(getIntent());
        intent.putExtras(originIntent);
        intent.setAction(originIntent.getAction());
        intent.setAction(originIntent.getAction());
        intent.setData(originIntent.getData());
        // NEW_TASK combined with CLEAR_TOP reuses an existing instance of the target in its task
        // and clears any activities above it.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
    }

    @Override
    public void termsAccepted() {
        LocalyticsManager.getInstance(LaunchActivityDelegate.this);
        LocalyticsManager.termsAndConditions(isTermsShown);
        AnalyticsModel event = Analytics.EVENT_TERMS_AND_CONDITIONS_ACCEPTED.createEvent(isTermsShown ? "Yes" : "No");
        DbManager.getAnalyticsManager().addTestEvent(event);
        MSISDNHelper.DEBUG_FORCE_MSISDN(LaunchActivityDelegate.this);
        // Storing the current time makes the next launch's accept-time check pass until the update
        // time is moved past it.
        SettingsManager.getInstance().getSetting(SettingDefinition.TOC_LAST_ACCEPT_TIME).set(System.currentTimeMillis());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ConfigManager.getInstance(LaunchActivityDelegate.this).fetchEndpoints(null, metrics.densityDpi);
        // Called only after the acceptance time is saved, so the activity that opens next, and any
        // later launch, sees the terms as accepted.
        launchOnboardingOrBrowserActivity();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void showTerms() {
        // Set before the fragment swap, so a later acceptance is reported as "Yes" to both
        // analytics calls.
        isTermsShown = true;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.termsFragmentHolder, new TermsConditionsFragment(), TermsConditionsFragment.class.getSimpleName());
        ft.commit();
    }
}
