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
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.dialog.ValidPhoneNumberDialog;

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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.onboardingViewpager.getCurrentItem());
        activity.findViewById(R.id.state1).performClick();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        assertFalse(wifi.isWifiEnabled());
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
    }

    private void assertOnboardingDone() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fennenex.activ.browser.ui.activity.BrowserActivity", started.getComponent().getClassName());
        assertTrue(SettingsManager.getInstance().readBoolean(SettingDefinition.ONBOARDING_SHOWN));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carrierNumberIsCapturedAndSynced() {
        getStarted();
        waitFor(() -> activity.isFinishing());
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
        waitFor(() -> activity.findViewById(R.id.state3).getVisibility() == View.VISIBLE);

        EditText phone = (EditText) activity.findViewById(R.id.phone_et);
        View go = activity.findViewById(R.id.go_tv);
        phone.setText("555123456");
        go.performClick();
        assertFalse(go.isClickable());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("phone"));

        phone.setText("55512345678");
        assertTrue(go.isClickable());
        go.performClick();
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
        activity.findViewById(R.id.later_tv).performClick();
        assertFalse(MSISDNHelper.hasMSISDN(context));
        assertOnboardingDone();
    }
}
