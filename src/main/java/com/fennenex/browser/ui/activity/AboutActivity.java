/*
 * Shows an About screen whose title bar caret and breadcrumb both close it, plus four tappable
 * entries: version, terms and conditions, privacy policy and licenses. Each tap logs a main-menu
 * event through LocalyticsManager, stores a matching main-menu test event and then an
 * entry-specific test event. The version entry starts the brand helper's version intent and leaves
 * this screen open. The other three start the browser intent, post a LaunchURLEvent carrying a
 * link string on the Otto bus, and then finish this screen. The title text and breadcrumb drawable
 * come from two protected methods, so a subclass can change them without touching onCreate.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.utils.ApplicationHelper;

@ContentView("ntent_activity_about")
public class AboutActivity extends BaseActivity {
    @InjectView("privacyPolicy")
    TextView privacyPolicy;
    @InjectView("termsAndConditions")
    TextView termsAndConditions;
    @InjectView("version")
    TextView version;
    @InjectView("titleCaretIcon")
    ImageView caretIcon;
    @InjectView("titleBreadcrumbImage")
    ImageView breadcrumbImage;
    @InjectView("titleName")
    TextView titleName;

    @InjectView("aboutContainer")
    protected ViewGroup aboutContainer;

    /**
     * Has no InjectView annotation, so onCreate fills it with findViewById; until then it is null.
     */
    TextView license;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any view lookup here, because this class never sets a content view
        // itself and findViewById would otherwise return null.
        super.onCreate(savedInstanceState);
        license = (TextView) findViewById(R.id.license);
        caretIcon.setVisibility(View.VISIBLE);
        caretIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        breadcrumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });

        // Resolved through an overridable method rather than a fixed drawable, so subclasses can
        // show their own breadcrumb.
        final int breadcrumb = getBreadCrumbResource();
        titleName.setText(getString(getTitleNameResource()));
        breadcrumbImage.setVisibility(View.VISIBLE);
        breadcrumbImage.setImageDrawable(getResources().getDrawable(breadcrumb));

        // Unlike the other entries, this handler never calls finish, so pressing back from the
        // version screen returns here.
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalyticsManager.getInstance(AboutActivity.this).mainMenu("Version");
                AnalyticsModel event = Analytics.EVENT_MAIN_MENU.createEvent("Version");
                DbManager.getAnalyticsManager().addTestEvent(event);

                event = Analytics.EVENT_ABOUT_PRESSED.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);

                AboutActivity.this.startActivity(ApplicationHelper.getBrandHelper().createVersionIntent());
            }
        });

        termsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalyticsManager.getInstance(AboutActivity.this).mainMenu("Terms and Conditions");
                AnalyticsModel event = Analytics.EVENT_MAIN_MENU.createEvent("Terms and Conditions");
                DbManager.getAnalyticsManager().addTestEvent(event);

                event = Analytics.EVENT_TERMS_AND_CONDITIONS_PRESSED.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);

                // The browser is started first and the target URL travels separately as a
                // LaunchURLEvent on the bus, not as intent data. This screen then finishes, so it
                // is not on the back stack behind the browser.
                AboutActivity.this.startActivity(ApplicationHelper.getBrandHelper().createBrowserIntent());
                OttoBus.getInstance().post(new LaunchURLEvent(AboutActivity.this, getString(R.string.ntent_settings_terms_and_conditions_link)));
                AboutActivity.this.finish();
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalyticsManager.getInstance(AboutActivity.this).mainMenu("Privacy Policy");
                AnalyticsModel event = Analytics.EVENT_MAIN_MENU.createEvent("Privacy Policy");
                DbManager.getAnalyticsManager().addTestEvent(event);

                event = Analytics.EVENT_PRIVACY_POLICY_PRESSED.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);

                AboutActivity.this.startActivity(ApplicationHelper.getBrandHelper().createBrowserIntent());
                OttoBus.getInstance().post(new LaunchURLEvent(AboutActivity.this, getString(R.string.ntent_settings_privacy_policy_link)));
                AboutActivity.this.finish();
            }
        });

        license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalyticsManager.getInstance(AboutActivity.this).mainMenu("Licenses");
                AnalyticsModel event = Analytics.EVENT_MAIN_MENU.createEvent("Licenses");
                DbManager.getAnalyticsManager().addTestEvent(event);

                event = Analytics.EVENT_LICENSES_PRESSED.createEvent();
                DbManager.getAnalyticsManager().addTestEvent(event);
                AboutActivity.this.startActivity(ApplicationHelper.getBrandHelper().createBrowserIntent());
                OttoBus.getInstance().post(new LaunchURLEvent(AboutActivity.this, getString(R.string.ntent_settings_licenses_link)));
                AboutActivity.this.finish();
            }
        });
    }

    /**
     * Together with getBreadCrumbResource, this is the hook subclasses override to reuse this
     * screen under a different title.
     */
    protected int getTitleNameResource() {
        return R.string.ntent_settings_about;
    }

    protected int getBreadCrumbResource() {
        return R.drawable.icon_settingstitle;
    }
}
