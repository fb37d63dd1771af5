/*
 * Drives AchievementsManager and AnalyticsService end to end against a local stub server that
 * setUp starts on a free port. Before each test, BonusTestSupport resets the shared singletons and
 * points the carrier, achievements and analytics endpoints at that server, so database and
 * settings state starts empty. The sync tests first store a phone number, because the manager only
 * syncs once a number is stored, and then read back what the sync wrote to the database. The
 * analytics test instead reads the server's /analytics record of the uploads it received.
 */
package com.fennenex.browser.bonus;

import static com.fennenex.browser.bonus.BonusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsService;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.achievements.Action;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.utils.AchievementUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The achievements sync and the analytics upload, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = BonusTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncStoresAchievementsAndDataEarned() {
        AchievementsManager manager = AchievementsManager.getInstance(context);
        // With no number stored, the sync is not started and the call returns false.
        assertFalse(manager.updateAchievements());
        MSISDNHelper.storeMSISDN(context, "5551230001");
        final List<List<Achievement>> told = new ArrayList<>();
        // The observer is registered before the sync so that its single notification can be
        // awaited below.
        manager.registerObserver((carrierId, achievements) -> told.add(achievements));

        assertTrue(manager.updateAchievements());
        waitFor(() -> told.size() == 1);
        List<Achievement> all = manager.getAchievements(1L);
        List<String> ids = new ArrayList<>();
        for (Achievement achievement : all) {
            ids.add(achievement.getAchievementId());
        }
        assertEquals("[explorer, searcher, daily, watcher]", ids.toString());
        assertEquals("Explorer", all.get(0).getLocalizedAchievementName(context));
        List<Action> searcher = all.get(1).getActions();
        // Searcher's first tier is earned, its second tier is the one in progress, and its third
        // tier is not yet current.
        assertTrue(AchievementUtils.isEarned(searcher.get(0)));
        assertTrue(AchievementUtils.isCurrentTier(searcher.get(1)));
        assertFalse(AchievementUtils.isCurrentTier(searcher.get(2)));
        // A total of 115 has been earned but none of it has been displayed yet, which is what
        // makes the earned achievements due to be shown.
        assertEquals(115, manager.getTotalDataEarned());
        assertEquals(0, manager.getLastDisplayedDataEarned());
        assertTrue(AchievementUtils.shouldShowEarnedAchievements(all));

        // Nothing changed since asOfTime: nothing new is stored, the earned data counts as shown.
        assertTrue(manager.updateAchievements());
        assertEquals(115, manager.getLastDisplayedDataEarned());
        assertEquals(4, manager.getAchievements(1L).size());
        // Marks the action with id explorer-1 as shown, and the read through getAchievements(64L)
        // then returns it with that state.
        manager.updateIsShown("explorer-1", true);
        assertTrue(manager.getAchievements(64L).get(0).getActions().get(0).isShown());
    }

    @Test
    public void bothVisibilityFlagsStillKeepToTheStoredNumber() {
        AchievementsManager manager = AchievementsManager.getInstance(context);
        MSISDNHelper.storeMSISDN(context, "5551230001");
        assertTrue(manager.updateAchievements());
        // After a sync for one number all four achievements can be read, but once a different
        // number is stored the same query finds none, so stored achievements stay tied to their
        // number.
        assertEquals(4, manager.getAchievements(8L | 16L).size());
        MSISDNHelper.storeMSISDN(context, "5551230003");
        assertEquals(0, manager.getAchievements(8L | 16L).size());
    }

    @Test
    public void anAchievementWhoseActionRowsLieApartIsReadOnce() throws Exception {
        AchievementsManager manager = AchievementsManager.getInstance(context);
        MSISDNHelper.storeMSISDN(context, "5551230001");
        assertTrue(manager.updateAchievements());
        // Searcher written again with its last tier only: that row now follows the other achievements' rows.
        Achievement searcher = manager.getAchievements(1L).get(1);
        // Drops Searcher's first two tiers in memory, so that only its third tier is written back
        // below.
        searcher.getActions().subList(0, 2).clear();
        // The database helper and its write method are private, so they are reached by reflection
        // and called with the number the sync used.
        Field helper = AchievementsManager.class.getDeclaredField("achievementsDbHelper");
        helper.setAccessible(true);
        Method write = helper.getType().getDeclaredMethod("insertOrUpdateAchievements", List.class, String.class);
        write.setAccessible(true);
        write.invoke(helper.get(manager), Collections.singletonList(searcher), "5551230001");
        List<Achievement> all = manager.getAchievements(1L);
        // There are still four achievements and Searcher still has three actions, with its
        // rewritten third tier last. Rows of one achievement that are no longer adjacent are
        // therefore merged into one entry instead of being read as a second achievement.
        assertEquals(4, all.size());
        assertEquals("searcher-3", all.get(1).getActions().get(2).getActionId());
    }

    @Test
    public void queuedAnalyticsEventsAreSentOnce() throws Exception {
        // Queues one event and triggers an upload, after which the server's record grows to one
        // body that names that event.
        DbManager.getAnalyticsManager().addTestEvent(Analytics.EVENT_BONUS_MY_REWARDS_PAGE.createEvent());
        AnalyticsService.fireOffAnalyticsRequest(context);
        waitFor(() -> received().length() == 1);
        assertTrue(received().getString(0).contains("EVENT_BONUS_MY_REWARDS_PAGE"));

        DbManager.getAnalyticsManager().addTestEvent(Analytics.EVENT_BONUS_RETRY.createEvent());
        AnalyticsService.fireOffAnalyticsRequest(context);
        waitFor(() -> received().length() == 2);
        // The second upload carries only the newly queued event, so an event that was already sent
        // is not sent again.
        assertFalse(received().getString(1).contains("EVENT_BONUS_MY_REWARDS_PAGE"));
        assertTrue(received().getString(1).contains("EVENT_BONUS_RETRY"));
    }

    /**
     * Fetches the server's /analytics record as a JSON array of upload bodies; the \A delimiter
     * makes the scanner return the whole stream as one token. Any failure is rethrown as an
     * AssertionError, so the method can be called inside waitFor conditions.
     */
    private JSONArray received() {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + "/analytics").openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONArray(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
