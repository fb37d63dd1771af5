/*
 * Runs OnboardingActivity, MsisdnUtil and BonusMsisdnAdapter against the stub server to check
 * phone number capture. This covers automatic lookup through the carrier endpoint, manual entry,
 * skipping, Wi-Fi handling, the timeout and the achievements sync that follows. The lookup turns
 * Wi-Fi off, and wifiGoesOff asserts this and then sends the matching disabled-state broadcast.
 * Each test reads its outcome from MSISDNHelper, the Wi-Fi state, the callbacks recorded by
 * recorder, or the activity started when onboarding ends.
 */
package com.fennenex.browser.bonus;

import static com.fennenex.browser.bonus.BonusTestSupport.set;
import static com.fennenex.browser.bonus.BonusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fennenex.activ.browser.ui.activity.OnboardingActivity;
import com.fennenex.browser.R;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.interfaces.BonusMsisdnAdapter;
import com.fennenex.browser.bonus.interfaces.MsisdnCallback;
import com.fennenex.browser.bonus.interfaces.MsisdnUtil;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.dialog.ValidPhoneNumberDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Onboarding from its first page, as the user goes: brand page, bonus page, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Set by getStarted or by a test, and read by assertOnboardingDone.
     */
    private OnboardingActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BonusTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Brand page "next", then "get started" on the bonus page: Wi-Fi goes off, the check runs. */
    private void getStarted() {
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.findViewById(R.id.next).performClick();
        // Lets the pager settle on page 1 before the bonus page's button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.onboardingViewpager.getCurrentItem());
        activity.findViewById(R.id.state1).performClick();
        wifiGoesOff();
    }

    private void wifiGoesOff() {
        assertFalse(wifi().isWifiEnabled());
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Records each callback as one word, so the list's toString shows which callbacks came and in
     * what order, for example [error].
     */
    private static MsisdnCallback recorder(final List<String> told) {
        return new MsisdnCallback() {
            @Override public void onError(String errorMsg) { told.add("error"); }
            @Override public void onSuccess() { told.add("success"); }
            @Override public void onShowManual() { told.add("manual"); }
        };
    }

    private void assertOnboardingDone() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Onboarding ends by starting the browser activity, setting ONBOARDING_SHOWN and
        // finishing.
        assertEquals("com.fennenex.activ.browser.ui.activity.BrowserActivity", started.getComponent().getClassName());
        assertTrue(SettingsManager.getInstance().readBoolean(SettingDefinition.ONBOARDING_SHOWN));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carrierNumberIsCapturedAndSynced() {
        getStarted();
        waitFor(() -> activity.isFinishing());
        // The number returned by the stub's /msisdn endpoint is stored and Wi-Fi is on again. The
        // sync that follows then stores the four achievements.
        assertEquals("5551230001", MSISDNHelper.getMSISDN(context));
        assertOnboardingDone();
        assertTrue(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        waitFor(() -> AchievementsManager.getInstance(context).getAchievements(1L).size() == 4);
    }

    @Test
    public void manualNumberNeedsTenDigitsAndIsConfirmedInTheDialog() {
        // The carrier answers without a number: manual entry shows.
        set(SettingDefinition.END_POINT_CARRIER_ID, "http://127.0.0.1:" + server.getPort() + "/nonumber");
        getStarted();
        // state3 is the manual entry view, which is shown once the carrier returns no number.
        waitFor(() -> activity.findViewById(R.id.state3).getVisibility() == View.VISIBLE);
        assertTrue(wifi().isWifiEnabled());

        EditText phone = (EditText) activity.findViewById(R.id.phone_et);
        View go = activity.findViewById(R.id.go_tv);
        // With nine digits go is not clickable, so the click opens no dialog tagged phone.
        phone.setText("555123456");
        go.performClick();
        assertFalse(go.isClickable());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("phone"));

        // Eleven typed digits make go clickable, and the number stored in the end is their first
        // ten, 5551234567.
        phone.setText("55512345678");
        assertTrue(go.isClickable());
        go.performClick();
        // Idling here shows the dialog, and idling again after the confirm click lets the number
        // be stored.
        shadowOf(Looper.getMainLooper()).idle();
        ValidPhoneNumberDialog dialog = (ValidPhoneNumberDialog) activity.getSupportFragmentManager().findFragmentByTag("phone");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5551234567", MSISDNHelper.getMSISDN(context));
        assertOnboardingDone();
    }

    @Test
    public void laterSkipsSignIn() {
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.findViewById(R.id.next).performClick();
        // Later on the bonus page skips sign-in, so no number is stored but onboarding still
        // completes.
        activity.findViewById(R.id.later_tv).performClick();
        assertFalse(MSISDNHelper.hasMSISDN(context));
        assertOnboardingDone();
    }

    @Test
    public void wifiTheUserTurnedOffStaysOff() {
        // Wi-Fi that was already off before onboarding is still off after the lookup finishes; the
        // test sends no Wi-Fi broadcast here.
        wifi().setWifiEnabled(false);
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.state1).performClick();
        waitFor(() -> activity.isFinishing());
        assertFalse(wifi().isWifiEnabled());
    }

    @Test
    public void lookupWithoutAnswerTimesOutWithWifiBackOn() {
        // No callback comes while the carrier endpoint still waits for its app id.
        set(SettingDefinition.END_POINT_CARRIER_ID, "http://127.0.0.1:" + server.getPort() + "/msisdn?id={appid}");
        List<String> told = new ArrayList<>();
        MsisdnUtil util = new MsisdnUtil(context);
        util.setListeners(recorder(told));
        // Uses MsisdnUtil directly, with recorder as its listener.
        util.signIn();
        wifiGoesOff();
        // Eleven seconds of main-looper time pass; the only callback is one error, and Wi-Fi has
        // been turned on again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("[error]", told.toString());
        assertTrue(wifi().isWifiEnabled());
    }

    @Test
    public void adapterTellsTheListenerSetAfterTheLookupStarted() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        BonusMsisdnAdapter adapter = new BonusMsisdnAdapter(context);
        // The lookup starts with the first listener and the second replaces it before the result
        // arrives, so only the second hears success.
        adapter.getMsisdn(recorder(first));
        adapter.setListener(recorder(second));
        wifiGoesOff();
        waitFor(() -> !second.isEmpty());
        assertEquals("[success]", second.toString());
        assertTrue(first.isEmpty());
    }

    @Test
    public void failedSyncAfterTheLookupIsTriedOnceMore() throws Exception {
        AtomicInteger syncs = new AtomicInteger();
        // A local HTTP server answers every sync request with 500 and counts the requests.
        HttpServer achievements = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        achievements.createContext("/", exchange -> {
            syncs.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        achievements.start();
        set(SettingDefinition.END_POINT_ACHIEVEMENTS, "http://127.0.0.1:" + achievements.getAddress().getPort() + "/");
        // Sign-in with the default carrier endpoint finds a number, then syncs against the failing
        // server.
        new MsisdnUtil(context).signIn();
        wifiGoesOff();
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper stands still from here, so no one but MsisdnUtil asks for a sync.
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds of wall-clock time for two requests, then stops the server at
        // once. Exactly two requests means the first sync plus one retry, with no further attempt
        // before the stop.
        while (syncs.get() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        achievements.stop(0);
        assertEquals(2, syncs.get());
    }
}
