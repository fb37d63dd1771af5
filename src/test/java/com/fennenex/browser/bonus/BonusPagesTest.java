/*
 * Starts the real browser activity under Robolectric against the stub server and checks the bonus
 * pages through their views. These are the rewards list on pager page 1, the earned page on page
 * 2, the in-context banner, the first-session overlay and the sign-in view. setUp resets the
 * shared singletons through BonusTestSupport and adds the rewards endpoint. tearDown destroys
 * every activity started through start() before it stops the server. Where the result depends on
 * work queued on the main looper, the tests advance that looper explicitly.
 */
package com.fennenex.browser.bonus;

import static com.fennenex.browser.bonus.BonusTestSupport.set;
import static com.fennenex.browser.bonus.BonusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.activ.browser.ui.activity.BrowserActivity;
import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.ui.view.AchievementView;
import com.fennenex.browser.bonus.ui.view.StreakActionView;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.AchievementClickedEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.settings.SettingDefinition;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The bonus pages in the brand's browser screen, as a user reaches them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BonusPagesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers of the activities built by start(), so that tearDown can destroy each
     * of them.
     */
    private final List<ActivityController<BrowserActivity>> started = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the rewards endpoint is written, so that set goes to the settings instance
        // obtained after startServer cleared the old one.
        server = BonusTestSupport.startServer();
        set(SettingDefinition.END_POINT_YOUR_REWARDS, "http://127.0.0.1:" + server.getPort() + "/rewards");
    }

    @After
    public void tearDown() {
        for (ActivityController<BrowserActivity> controller : started) {
            controller.destroy();
        }
        server.stop();
    }

    private BrowserActivity start() {
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * As the assertions below use it, page 0 holds the browser, page 1 the rewards list and page 2
     * the earned page.
     */
    private static ViewPager pager(BrowserActivity activity) {
        return (ViewPager) activity.findViewById(R.id.browserViewPager);
    }

    /**
     * Advances the main looper in 100 ms steps until the condition holds or ten seconds of
     * wall-clock time pass, then asserts the condition so that a timeout fails the test.
     */
    private static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void myRewardsListTheServersAchievementsWithTiersAndDataEarned() {
        // The number is stored before the activity starts, so its sync has a number to fetch
        // achievements for.
        MSISDNHelper.storeMSISDN(context, "5551230001");
        BrowserActivity activity = start();
        pager(activity).setCurrentItem(1);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.achievementListContainer);
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("115 MB", text(activity.getWindow().getDecorView(), R.id.myRewardsDataEarned));
        String[] titles = {"Explorer", "Searcher", "Daily visitor", "Watcher"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.achievementTitleText));
        }
        ViewGroup tiers = (ViewGroup) list.getChildAt(1).findViewById(R.id.achievementContainer);
        assertEquals(3, tiers.getChildCount());
        // Searcher's earned tier shows its reward and the tier in progress shows 7/10. The next
        // tier's progress text is hidden with INVISIBLE, which keeps its space in the layout.
        assertEquals("+10MB", text(tiers.getChildAt(0), R.id.achievementActionSmallProgress));
        assertEquals("7/10", text(tiers.getChildAt(1), R.id.achievementActionSmallProgress));
        assertEquals(View.INVISIBLE, tiers.getChildAt(2).findViewById(R.id.achievementActionSmallProgress).getVisibility());
        ViewGroup streak = (ViewGroup) list.getChildAt(2).findViewById(R.id.achievementContainer);
        // Daily visitor's third action is drawn as a streak view rather than a plain tier.
        assertTrue(streak.getChildAt(2) instanceof StreakActionView);

        // A tapped tier opens its popup; back closes it and stays on the bonus page.
        tiers.getChildAt(1).performClick();
        // The popup is added to the bonus screen itself, so its absence there after back shows
        // that it was removed.
        ViewGroup page = (ViewGroup) activity.findViewById(R.id.browserBonusScreen);
        assertEquals("Searcher", text(page, R.id.achievementPopupTitle));
        activity.onBackPressed();
        assertNull(page.findViewById(R.id.achievementPopupTitle));
        assertEquals(1, pager(activity).getCurrentItem());

        // Synced, with Explorer earned and not yet shown: the bonus button opens the earned page.
        activity.findViewById(R.id.bottomBarAchievements).performClick();
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals("1 achievement completed: 115 MB earned", text(activity.getWindow().getDecorView(), R.id.achievementRewardsText));
        assertEquals("Explorer", text(activity.getWindow().getDecorView(), R.id.bonusRewardItemText));
        // Listed, they count as shown: the button opens page 1 again.
        activity.findViewById(R.id.bottomBarAchievements).performClick();
        assertEquals(1, pager(activity).getCurrentItem());

        // The title loads the rewards page in the current tab.
        activity.findViewById(R.id.myRewardsTitle).performClick();
        assertEquals(0, pager(activity).getCurrentItem());
        // The tab title becomes rewards once the stub's page has loaded.
        waitFor(() -> "rewards".equals(activity.getActiveTab().getTitle()));
    }

    @Test
    public void aRowSetUpAgainWithFewerActionsShowsOnlyTheirStars() {
        MSISDNHelper.storeMSISDN(context, "5551230001");
        BrowserActivity activity = start();
        pager(activity).setCurrentItem(1);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.achievementListContainer);
        waitFor(() -> list.getChildCount() == 4);
        Achievement explorer = AchievementsManager.getInstance(context).getAchievements(1L).get(0);
        // Explorer keeps only its first action. Setting up the Searcher row again with that
        // achievement leaves one star, so setup replaces the row's earlier stars instead of adding
        // to them.
        explorer.getActions().subList(1, 3).clear();
        ((AchievementView) list.getChildAt(1)).setup(explorer, 1);
        assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.achievementContainer)).getChildCount());
    }

    @Test
    public void aDestroyedBonusPageNoLongerTakesTaps() {
        // The activity is built directly rather than through start(), because this test destroys
        // it itself.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        ViewGroup page = (ViewGroup) controller.get().findViewById(R.id.browserBonusScreen);
        int children = page.getChildCount();
        controller.pause().stop().destroy();
        // A click event is posted on the bus after destroy, and the unchanged child count shows
        // that the destroyed page added no popup.
        OttoBus.getInstance().post(new AchievementClickedEvent(null, new View(context)));
        assertEquals(children, page.getChildCount());
    }

    @Test
    public void storingANumberSyncsAndTheNewDataEarnedShowsInTheBanner() {
        // The activity starts with no number stored, so the list is empty.
        BrowserActivity activity = start();
        TextView banner = (TextView) activity.findViewById(R.id.inContextBanner);
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.achievementListContainer);
        assertEquals(0, list.getChildCount());

        // Storing the number starts a sync, and the looper is then advanced until the banner
        // appears, for up to ten seconds.
        MSISDNHelper.storeMSISDN(activity, "5551230001");
        long end = System.currentTimeMillis() + 10000;
        while (banner.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner reports the 115 MB from the sync, and the list has filled with the four
        // achievements by the same point.
        assertEquals("+115 MB earned!", banner.getText().toString());
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void overlayShowsOnceAfterTheFirstSessionWhenNoNumberIsStored() {
        // The very first launch shows no overlay.
        assertNull(start().findViewById(R.id.clickable_region));

        // Two sessions: every stored event starts one.
        set(SettingDefinition.ANALYTICS_SESSION_TIMER, -1L);
        // Two queued events give two sessions, so the next launch comes after the first session
        // and shows the overlay.
        DbManager.getAnalyticsManager().addTestEvent(Analytics.EVENT_BONUS_RETRY.createEvent());
        DbManager.getAnalyticsManager().addTestEvent(Analytics.EVENT_BONUS_RETRY.createEvent());
        BrowserActivity activity = start();
        // Tapping the overlay opens the rewards page.
        activity.findViewById(R.id.clickable_region).performClick();
        assertEquals(1, pager(activity).getCurrentItem());

        // A further launch shows no overlay, so the overlay appears only once.
        assertNull(start().findViewById(R.id.clickable_region));
        // Clearing the overlay preferences would allow it again, but with a number stored it stays
        // hidden and OVERLAY_SHOWN is never written.
        context.getSharedPreferences("showOverlay", Context.MODE_PRIVATE).edit().clear().commit();
        MSISDNHelper.storeMSISDN(context, "5551230001");
        assertNull(start().findViewById(R.id.clickable_region));
        assertFalse(context.getSharedPreferences("showOverlay", Context.MODE_PRIVATE).contains("OVERLAY_SHOWN"));
    }

    @Test
    public void signInPageShowsErrorWithWifiBackOnAndRetryWithWifiOffCompletes() {
        set(SettingDefinition.ACHIEVEMENT_INTRO_ACCEPTED, true);
        set(SettingDefinition.END_POINT_CARRIER_ID, "http://127.0.0.1:" + server.getPort() + "/nonumber");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A bare Activity hosts the sign-in layout, so the view runs its lookup without the
        // browser screen around it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.ntent_view_achievement_signin);
        // By the time the layout is set, Wi-Fi has already been turned off for the lookup.
        assertFalse(wifi.isWifiEnabled());
        // The carrier knows no number: the error page, and Wi-Fi is on again.
        idleUntil(() -> "Retry".equals(text(activity.getWindow().getDecorView(), R.id.achievementSigninButtonForward)));
        assertTrue(wifi.isWifiEnabled());

        // Retry with Wi-Fi off: the number is found and the page closes.
        wifi.setWifiEnabled(false);
        set(SettingDefinition.END_POINT_CARRIER_ID, "http://127.0.0.1:" + server.getPort() + "/msisdn");
        // Retry repeats the lookup, this time against the endpoint that returns a number.
        activity.findViewById(R.id.achievementSigninButtonForward).performClick();
        idleUntil(activity::isFinishing);
        // The found number is stored by the time the page finishes.
        assertEquals("5551230001", MSISDNHelper.getMSISDN(context));
    }
}
