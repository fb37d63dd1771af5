/*
 * Robolectric tests of where the launch activity sends the user. Each test primes SettingsManager
 * values, starts LaunchActivityDelegate through the start helper, and checks which fragment it
 * shows or which activity it starts next. The terms screen appears on a first start, or when the
 * terms were updated after the last accept. Otherwise the launcher goes to onboarding, or to the
 * browser once onboarding is marked shown. Two tests run a StubServer that serves files from the
 * stubs directory, and the After hook stops it only if it was assigned to the server field.
 */
package com.fennenex.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import com.fennenex.activ.browser.ui.activity.LaunchActivityDelegate;
import com.fennenex.browser.R;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.db.DbTestSupport;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.fragment.TermsConditionsFragment;
import com.fennenex.browser.ui.fragment.TermsLandingFragment;
import com.localytics.android.Localytics;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Package prefix of the concrete activities; followed by a simple class name it gives the full
     * class name that started intents are compared with.
     */
    private static final String ACTIVITIES = "com.fennenex.activ.browser.ui.activity.";

    /**
     * Assigned only by tests that need a local server; it stays null otherwise, which stopServer
     * checks before stopping.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Takes the activity through setup, then drains the main looper so posted work such as
     * fragment transactions has run before anything is asserted.
     */
    private static LaunchActivityDelegate start(Intent intent) {
        LaunchActivityDelegate activity = Robolectric.buildActivity(LaunchActivityDelegate.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The value's type must suit the definition, for example a long for the terms times and a
     * boolean for ONBOARDING_SHOWN.
     */
    private static void set(SettingDefinition definition, Object value) {
        SettingsManager.getInstance().getSetting(definition).set(value);
    }

    @Test
    public void firstStartShowsTermsAndAcceptingLeadsOnToOnboarding() throws Exception {
        // Port 0 lets the server choose a free port, which getPort reads back when building the
        // config endpoint.
        server = new StubServer(0, new File("stubs/stubserver/data"));
        server.start();
        set(SettingDefinition.END_POINT_PRODUCTION, "http://127.0.0.1:" + server.getPort() + "/config");
        // The data URI and the "from" extra are checked later to arrive unchanged in the
        // onboarding intent.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("ntentbrowser://localytics/?Action=Search&Search=news"))
                .putExtra("from", "notification");

        LaunchActivityDelegate activity = start(launch);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TermsLandingFragment.class.getSimpleName()));

        // Opening the full terms adds TermsConditionsFragment; back must pop only that fragment
        // and leave the launcher running.
        activity.findViewById(R.id.termsShow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TermsConditionsFragment.class.getSimpleName()));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TermsConditionsFragment.class.getSimpleName()));
        assertFalse(activity.isFinishing());

        // Accepting records an accept time, exactly one analytics row, and a tagged event whose
        // "Terms Viewed" is "Yes" because the full terms were opened above.
        activity.findViewById(R.id.termsAccept).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACTIVITIES + "OnboardingActivity", next.getComponent().getClassName());
        assertEquals("notification", next.getStringExtra("from"));
        assertEquals(launch.getData(), next.getData());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(activity.isFinishing());
        assertTrue(SettingsManager.getInstance().readLong(SettingDefinition.TOC_LAST_ACCEPT_TIME) > 0);
        assertEquals(1, DatabaseUtils.queryNumEntries(DbManager.getInstance().getDb(), "Analytics_Table",
                "event = ?", new String[]{"EVENT_TERMS_AND_CONDITIONS_ACCEPTED"}));
        List<Map<String, String>> tagged = Localytics.getTaggedEvents();
        assertEquals("Yes", tagged.get(tagged.size() - 1).get("Terms Viewed"));

        // The endpoints come from the configuration server.
        long end = System.currentTimeMillis() + 10000;
        // The fetch finishes off the main thread, so the test polls the flag every 10 ms and fails
        // once 10 seconds pass without it.
        while (!SettingsManager.getInstance().readBoolean(SettingDefinition.CONFIG_SETTINGS_FETCHED)) {
            assertTrue("configuration not fetched", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // The expected value carries the port chosen at server start, so only an endpoint built
        // with that port matches.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/search?q=",
                SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH));
    }

    @Test
    public void laterStartsSkipTheTermsUntilTheyAreUpdated() {
        set(SettingDefinition.TOC_LAST_UPDATED_TIME, 100L);
        set(SettingDefinition.TOC_LAST_ACCEPT_TIME, 200L);
        // The accept time 200 is later than the update time 100, so the launcher finishes at once;
        // onboarding is not yet marked shown, so it starts onboarding.
        LaunchActivityDelegate activity = start(new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(ACTIVITIES + "OnboardingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        set(SettingDefinition.ONBOARDING_SHOWN, true);
        activity = start(new Intent());
        assertEquals(ACTIVITIES + "BrowserActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Terms updated after the last accept: shown again.
        set(SettingDefinition.TOC_LAST_UPDATED_TIME, 300L);
        // The update time 300 now follows the accept time 200, so the terms landing fragment
        // returns and the activity stays open.
        activity = start(new Intent());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TermsLandingFragment.class.getSimpleName()));
    }

    @Test
    public void aViewLinkReachesTheLauncherAndItsSearchLoads() throws Exception {
        // Here the server is started and assigned in one expression, using the value start
        // returns.
        server = new StubServer(0, new File("stubs/stubserver/data")).start();
        set(SettingDefinition.END_POINT_SEARCH, "http://127.0.0.1:" + server.getPort() + "/search?q=");
        set(SettingDefinition.TOC_LAST_ACCEPT_TIME, 1L);
        set(SettingDefinition.ONBOARDING_SHOWN, true);
        // With the BROWSABLE category this resolves like a link from outside the app; exactly one
        // activity, the launcher, must match.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ntentbrowser://localytics/?Action=Search&Search=x"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(1, found.size());
        assertEquals(ACTIVITIES + "LaunchActivityDelegate", found.get(0).activityInfo.name);

        // With an accept time set and onboarding marked shown, the launcher forwards the link
        // straight to the browser.
        Intent next = shadowOf(start(link)).getNextStartedActivity();
        assertEquals(ACTIVITIES + "BrowserActivity", next.getComponent().getClassName());
        // Destroyed after, so this bonus browser no longer hears the bus in later tests.
        ActivityController<? extends BrowserActivity> browser = Robolectric.buildActivity(
                com.fennenex.activ.browser.ui.activity.BrowserActivity.class, next).setup();
        // Polls until the active tab's title reads "x - Search", the link's search term, loaded
        // through the stub search endpoint set above.
        DbTestSupport.waitFor(() -> "x - Search".equals(browser.get().getActiveTab().getTitle()));
        browser.destroy();
    }
}
