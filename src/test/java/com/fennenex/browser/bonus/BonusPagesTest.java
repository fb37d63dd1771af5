package com.fennenex.browser.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.bonus.achievements.Achievement;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.bonus.ui.view.AchievementParentView;
import com.fennenex.browser.bonus.ui.view.AchievementView;
import com.fennenex.browser.bonus.ui.view.StreakActionView;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.ReceivesEvent;
import com.fennenex.browser.bus.event.ShowAchievementsEvent;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.utils.AchievementUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The bonus pages' views in a plain activity, signed in with the server's achievements. */
@RunWith(RobolectricTestRunner.class)
public class BonusPagesTest {

    private StubServer server;
    private FragmentActivity activity;
    private AchievementsManager manager;

    @Before
    public void setUp() throws Exception {
        server = BonusTestSupport.startServer();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MSISDNHelper.storeMSISDN(activity, "5551230001");
        manager = AchievementsManager.getInstance(activity);
        assertTrue(manager.updateAchievements());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(int layout, Achievement achievement, int position) {
        View row = LayoutInflater.from(activity).inflate(layout, null);
        ((AchievementView) row).setup(achievement, position);
        return row;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void myRewardsRowsShowTiersAndTheirPopups() {
        List<Achievement> visible = manager.getAchievements(8L);
        View searcher = row(R.layout.ntent_view_achievement_count, visible.get(1), 1);
        assertEquals("Searcher", text(searcher, R.id.achievementTitleText));
        ViewGroup tiers = (ViewGroup) searcher.findViewById(R.id.achievementContainer);
        assertEquals(3, tiers.getChildCount());
        assertEquals("+10MB", text(tiers.getChildAt(0), R.id.achievementActionSmallProgress));
        assertEquals("7/10", text(tiers.getChildAt(1), R.id.achievementActionSmallProgress));
        assertEquals(View.INVISIBLE, tiers.getChildAt(2).findViewById(R.id.achievementActionSmallProgress).getVisibility());

        ViewGroup streak = (ViewGroup) row(R.layout.ntent_view_achievement_streak, visible.get(2), 2)
                .findViewById(R.id.achievementContainer);
        assertEquals(3, streak.getChildCount());
        assertTrue(streak.getChildAt(1) instanceof StreakActionView);

        // A tapped tier opens its popup on the bonus page; back closes it.
        AchievementParentView page = new AchievementParentView(activity);
        page.onFinishInflate();
        tiers.getChildAt(1).performClick();
        assertEquals(1, page.getChildCount());
        assertEquals("Searcher", text(page, R.id.achievementPopupTitle));
        assertTrue(page.handleBackPressed());
        assertEquals(0, page.getChildCount());
        OttoBus.getInstance().unregister(page);
    }

    @Test
    public void earnedRewardsShowCompletedAchievementsOnce() {
        assertTrue(AchievementUtils.shouldShowEarnedAchievements(manager.getAchievements(1L)));
        View rewards = LayoutInflater.from(activity).inflate(R.layout.ntent_view_rewards_page, null);
        assertEquals("1 achievement completed: 115 MB earned", text(rewards, R.id.achievementRewardsText));
        assertEquals("Explorer", text(rewards, R.id.bonusRewardItemText));
        assertFalse(AchievementUtils.shouldShowEarnedAchievements(manager.getAchievements(1L)));
    }

    @Test
    public void overlayCircleOpensTheBonusPage() {
        final int[] shown = {0};
        Object receiver = new Object() {
            @ReceivesEvent(ShowAchievementsEvent.class)
            public void onShow() {
                shown[0]++;
            }
        };
        OttoBus.getInstance().register(receiver);
        ViewGroup overlay = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ntent_view_popup, null);
        overlay.findViewById(R.id.clickable_region).performClick();
        OttoBus.getInstance().unregister(receiver);
        assertEquals(1, shown[0]);
        assertEquals(0, overlay.getChildCount());
    }
}
