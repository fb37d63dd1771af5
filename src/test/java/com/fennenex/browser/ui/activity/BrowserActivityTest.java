/*
 * Drives BrowserActivity as a user would: typing in the home box or the omnibar, tapping menus,
 * tab lists and context menu rows, and posting OttoBus events, with pages, search, suggestions,
 * feed and rewards served by a per-test StubServer. Each test builds the activity through start,
 * loads pages through type and polls with DbTestSupport.waitFor, mostly on tab titles, which the
 * stub makes short, such as "news" for /news. setUp points the endpoint settings at the stub
 * before any activity exists.
 */
package com.fennenex.browser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.ChangeUserAgentEvent;
import com.fennenex.browser.bus.event.LaunchFeedbackEvent;
import com.fennenex.browser.bus.event.ShareEvent;
import com.fennenex.browser.bus.event.ShowBrowserEvent;
import com.fennenex.browser.bus.events.LoadYourRewardsPageEvent;
import com.fennenex.browser.db.DbTestSupport;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.nativepage.ErrorNativePageNotFound;
import com.fennenex.browser.tab.nativepage.home.HomeNativePage;
import com.fennenex.browser.utils.ApplicationHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.WebContentsObserver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.vosk.android.SpeechService;

import stubserver.StubServer;

/**
 * The browser screen as a user drives it, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        DbTestSupport.openForThisApplication();
        server = new StubServer(0, new File("stubs/stubserver/data")).start();
        // Each endpoint gets the stub's base, so a search for some words is titled "<words> -
        // Search" and suggestions come from /suggest.
        base = "http://127.0.0.1:" + server.getPort();
        set(SettingDefinition.END_POINT_SEARCH, base + "/search?q=");
        set(SettingDefinition.END_POINT_ASGS, base + "/suggest?q=");
        set(SettingDefinition.END_POINT_MEDIA_FEED_URL, base + "/feed");
        set(SettingDefinition.END_POINT_YOUR_REWARDS, base + "/rewards");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes one setting through SettingsManager.
     */
    static void set(SettingDefinition setting, Object value) {
        SettingsManager.getInstance().getSetting(setting).set(value);
    }

    /**
     * A null intent is a plain launch, which opens on the home page; an ACTION_VIEW intent carries
     * a deep link.
     */
    static BrowserActivity start(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /**
     * Fires IME_ACTION_GO after setting the text, as the keyboard's Go key would, so the field's
     * own editor action handling does the load.
     */
    static void type(TextView field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void opensOnTheHomePageAndLoadsWhatIsTyped() {
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        assertTrue(tab.getNativePage() instanceof HomeNativePage);
        String home = tab.getUrl();
        // Blank input leaves the tab where it is, so its URL is still the home page's.
        type((TextView) tab.getView().findViewById(R.id.omnibarSearchView), "   ");
        assertEquals(home, tab.getUrl());

        type((TextView) tab.getView().findViewById(R.id.omnibarSearchView), "red apples");
        DbTestSupport.waitFor(() -> "red apples - Search".equals(tab.getTitle()));
        // The tab's view, now showing the search result, is the browser container's first child.
        assertEquals(tab.getView(), ((ViewGroup) activity.findViewById(R.id.browserTabContainer)).getChildAt(0));

        // The omnibar, not the home box, takes a URL and loads it as it is.
        type(activity.omnibarView, base + "/news");
        DbTestSupport.waitFor(() -> "news".equals(tab.getTitle()));
        assertEquals(base + "/news", tab.getUrl());

        // Back returns to the search result.
        activity.onBackPressed();
        DbTestSupport.waitFor(() -> "red apples - Search".equals(tab.getTitle()));
    }

    /**
     * Reads the searchHistoryTitle of one row of a history list.
     */
    private static String title(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.searchHistoryTitle)).getText().toString();
    }

    @Test
    public void searchesAndVisitsAreRecordedForHistoryAndMostVisited() {
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        type((TextView) tab.getView().findViewById(R.id.omnibarSearchView), "harbour ferry times");
        DbTestSupport.waitFor(() -> "harbour ferry times - Search".equals(tab.getTitle()));
        // Visits a, b, then a again, so a has two visits and b has one.
        for (String page : new String[]{"a", "b", "a"}) {
            type(activity.omnibarView, base + "/" + page);
            DbTestSupport.waitFor(() -> page.equals(tab.getTitle()));
        }

        SearchHistoryActivity history = Robolectric.buildActivity(
                com.fennenex.activ.browser.ui.activity.SearchHistoryActivity.class,
                ApplicationHelper.getBrandHelper().createSearchHistoryIntent()).setup().get();
        // Four history rows for one search and three visits; row 1 shows base + "/a" and row 3 the
        // search.
        DbTestSupport.waitFor(() -> history.historyList.getChildCount() == 4);
        assertEquals(base + "/a", title(history.historyList, 1));
        assertEquals("harbour ferry times", title(history.historyList, 3));
        // The add-favourite screen's recent list holds three rows for the same history, with the
        // search last.
        ViewGroup recent = (ViewGroup) Robolectric.buildActivity(
                com.fennenex.activ.browser.ui.activity.QuickStartAddPageActivity.class).setup().get()
                .findViewById(R.id.historyList);
        DbTestSupport.waitFor(() -> recent.getChildCount() == 3);
        assertEquals("harbour ferry times", title(recent, 2));

        // Typing the new-tab URL from the settings brings the home page back.
        type(activity.omnibarView, SettingsManager.getInstance().readString(SettingDefinition.END_POINT_NEW_TAB));
        ViewGroup tiles = (ViewGroup) tab.getView().findViewById(R.id.mostVisitedHolder);
        // Two most visited tiles for the two visited pages; the first is a, with two visits, and
        // tapping it loads it.
        DbTestSupport.waitFor(() -> tiles.getChildCount() == 2);
        tiles.getChildAt(0).performClick();
        DbTestSupport.waitFor(() -> "a".equals(tab.getTitle()));
    }

    @Test
    public void aFailedLoadShowsTheErrorPage() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once yields a port that nothing listens on afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        type(activity.omnibarView, "http://127.0.0.1:" + closedPort + "/gone");
        DbTestSupport.waitFor(() -> tab.getNativePage() instanceof ErrorNativePageNotFound);
        TextView code = (TextView) activity.findViewById(R.id.ntentErrorCode);
        // -102 is Chromium's connection refused error code, as the error page shows it.
        assertEquals("-102", code.getText().toString());

        type(activity.omnibarView, base + "/back");
        // Loading a good page afterwards leaves the native error page.
        DbTestSupport.waitFor(() -> "back".equals(tab.getTitle()) && !tab.isNativePage());
    }

    @Test
    public void eventsReachTheirResults() {
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        type(activity.omnibarView, base + "/page");
        DbTestSupport.waitFor(() -> "page".equals(tab.getTitle()));

        OttoBus.getInstance().post(new ShareEvent());
        // ShareEvent starts a chooser; its wrapped EXTRA_INTENT is the ACTION_SEND carrying the
        // page URL.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(base + "/page", share.getStringExtra(Intent.EXTRA_TEXT));

        // An array, so the anonymous observer can increment it.
        final int[] starts = {0};
        tab.getWebContents().addObserver(new WebContentsObserver() {
            @Override
            public void didStartProvisionalLoadForFrame(long frameId, long parentFrameId, boolean isMainFrame,
                    String validatedUrl, boolean isErrorPage, boolean isIframeSrcdoc) {
                starts[0]++;
            }
        });
        // The desktop event both sets USE_DESKTOP_SITE and reloads the page, counted as exactly
        // one provisional load start.
        OttoBus.getInstance().post(new ChangeUserAgentEvent(ChangeUserAgentEvent.Type.DESKTOP, true));
        assertTrue(SettingsManager.getInstance().readBoolean(SettingDefinition.USE_DESKTOP_SITE));
        assertEquals(1, starts[0]);

        // The event starts FeedbackActivity with both of its flags as extras.
        OttoBus.getInstance().post(new LaunchFeedbackEvent(true, true));
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fennenex.activ.browser.ui.activity.FeedbackActivity", feedback.getComponent().getClassName());
        assertTrue(feedback.hasExtra(FeedbackActivity.EXTRA_IS_COMPLAINT) && feedback.hasExtra(FeedbackActivity.EXTRA_IS_DEEPLINK));

        // Opening the bonus menu moves the view pager to item 1, and ShowBrowserEvent moves it
        // back to the browser page.
        activity.getBonusMenuController().show(null);
        assertEquals(1, activity.viewPager.getCurrentItem());
        OttoBus.getInstance().post(new ShowBrowserEvent());
        assertTrue(activity.viewPager.isOnBrowserPage());

        // The rewards event names the tab by its id and loads the rewards endpoint in it.
        OttoBus.getInstance().post(new LoadYourRewardsPageEvent(tab.getId()));
        DbTestSupport.waitFor(() -> "rewards".equals(tab.getTitle()));

        // The phrase given to hear comes back as a search once the activity asks for the speech
        // service.
        SpeechService.hear("green tea");
        activity.requestVoskSpeechService();
        DbTestSupport.waitFor(() -> "green tea - Search".equals(tab.getTitle()));
    }

    @Test
    public void aDeepLinkInTheStartIntentIsFollowed() {
        // The Search parameter is percent-decoded, so blue%20sky searches for "blue sky".
        BrowserActivity activity = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ntentbrowser://localytics/?Action=Search&Search=blue%20sky")));
        DbTestSupport.waitFor(() -> "blue sky - Search".equals(activity.getActiveTab().getTitle()));
    }

    @Test
    public void aSearchLinkWithoutWordsLoadsNothing() {
        BrowserActivity activity = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ntentbrowser://localytics/?Action=Search")));
        // With no Search parameter nothing loads; idling runs any posted work before the check
        // that the home page is still shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getActiveTab().getNativePage() instanceof HomeNativePage);
    }

    @Test
    public void theOverflowMenuListsItsRowsAndOpensTheirScreens() {
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        tab.getView().findViewById(R.id.stubOverflowMenuButton).performClick();
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // The home page's overflow menu has eight rows; row 4, the desktop site row, is disabled
        // there.
        assertEquals(8, rows.getChildCount());
        TextView desktop = (TextView) rows.getChildAt(4);
        assertEquals(activity.getString(R.string.ntent_menu_remote_desktop), desktop.getText().toString());
        assertTrue("no desktop site on the home page", !desktop.isEnabled());
        // Row 0 opens the bookmarks screen.
        rows.getChildAt(0).performClick();
        assertEquals("com.fennenex.activ.browser.ui.activity.BookmarksActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        type(activity.omnibarView, base + "/page");
        DbTestSupport.waitFor(() -> "page".equals(tab.getTitle()));
        // On a web page the same row 4 is enabled, and tapping it turns the desktop site on.
        activity.getNavigationMenu().show(activity.omnibarView);
        rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        rows.getChildAt(4).performClick();
        assertTrue(SettingsManager.getInstance().readBoolean(SettingDefinition.USE_DESKTOP_SITE));
    }

    @Test
    public void feedbackFromAPageSavesAPngOfThePageFirst() throws Exception {
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        type(activity.omnibarView, base + "/page");
        DbTestSupport.waitFor(() -> "page".equals(tab.getTitle()));
        // Row 6 of the bottom bar menu starts feedback, by which time screenshot.png is in the
        // files directory.
        activity.findViewById(R.id.bottomBarMenu).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(6).performClick();
        assertEquals("com.fennenex.activ.browser.ui.activity.FeedbackActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File file = new File(activity.getFilesDir(), "screenshot.png");
        // Bytes 1 to 3 of any PNG file spell "PNG", after the first signature byte.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3, StandardCharsets.US_ASCII));
        BufferedImage shot = ImageIO.read(file);
        // The image has the tab view's width and height.
        assertEquals(tab.getView().getWidth(), shot.getWidth());
        assertEquals(tab.getView().getHeight(), shot.getHeight());
    }

    @Test
    public void suggestionsShowUnderTheHomeBoxAndATapSearchesForOne() {
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        TextView box = (TextView) tab.getView().findViewById(R.id.omnibarSearchView);
        ViewGroup container = (ViewGroup) tab.getView().findViewById(R.id.nativeSuggestionsContainer);
        // Typing without pressing Go queries the suggestion endpoint; three suggestions appear
        // under the home box.
        box.setText("weat");
        DbTestSupport.waitFor(() -> container.getVisibility() == View.VISIBLE && container.getChildCount() == 3);
        assertEquals("weather today", ((TextView) container.getChildAt(0)).getText().toString());
        container.getChildAt(0).performClick();
        DbTestSupport.waitFor(() -> "weather today - Search".equals(tab.getTitle()));

        type(activity.omnibarView, "ntent://search-suggestions?q=weather");
        ViewGroup list = (ViewGroup) tab.getView().findViewById(R.id.suggestionsList);
        DbTestSupport.waitFor(() -> list.getChildCount() == 3);
        assertEquals("weather radar", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void tabsAreOpenedCountedAndSwitched() {
        BrowserActivity activity = start(null);
        Tab first = activity.getActiveTab();
        type(activity.omnibarView, base + "/one");
        DbTestSupport.waitFor(() -> "one".equals(first.getTitle()));

        // The tabs button opens a list dialog; here item 1 opens a new tab on the home page, and
        // the button then shows the count, 2.
        activity.findViewById(R.id.bottomBarTabs).performClick();
        pickTab(1);
        Tab second = activity.getActiveTab();
        assertTrue(second != first && second.getNativePage() instanceof HomeNativePage);
        assertEquals("2", ((TextView) activity.findViewById(R.id.bottomBarTabs)).getText().toString());

        activity.findViewById(R.id.bottomBarTabs).performClick();
        // Item 0 switches back to the first tab, whose view returns to the browser container.
        pickTab(0);
        assertEquals(first, activity.getActiveTab());
        assertEquals(first.getView(), ((ViewGroup) activity.findViewById(R.id.browserTabContainer)).getChildAt(0));
    }

    /**
     * The tab list is a support-library AlertDialog; idling lays out its rows before getChildAt
     * and the click, which passes the item as both position and id.
     */
    private static void pickTab(int item) {
        ListView list = ((AlertDialog)
                ShadowDialog.getLatestDialog()).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(item), item, item);
    }

    @Test
    public void aLongPressOffersTheContextMenuWhoseItemsOpenTabs() {
        BrowserActivity activity = start(null);
        Tab tab = activity.getActiveTab();
        type(activity.omnibarView, base + "/page");
        DbTestSupport.waitFor(() -> "page".equals(tab.getTitle()));
        // Context menu item 0 opens the page in a new normal tab, making two in the normal model.
        longPressAndPick(tab, 0);
        assertEquals(2, activity.getTabModelSelector().getModel(false).getCount());
        Tab opened = activity.getTabModelSelector().getModel(false).getTabAt(1);
        DbTestSupport.waitFor(() -> "page".equals(opened.getTitle()));
        // Item 1 opens it in a new incognito tab, the first in the incognito model.
        longPressAndPick(activity.getActiveTab(), 1);
        assertEquals(1, activity.getTabModelSelector().getModel(true).getCount());
        assertEquals(base + "/page", activity.getTabModelSelector().getModel(true).getTabAt(0).getUrl());
    }

    @Test
    public void aNewTabFromAnIncognitoTabKeepsTheIncognitoCap() {
        BrowserActivity activity = start(null);
        type(activity.omnibarView, base + "/page");
        DbTestSupport.waitFor(() -> "page".equals(activity.getActiveTab().getTitle()));
        // One incognito tab plus ten more picks would make eleven if every pick opened one, yet
        // the incognito model ends at ten.
        longPressAndPick(activity.getActiveTab(), 1);
        activity.findViewById(R.id.bottomBarTabs).performClick();
        pickTab(1);
        for (int i = 0; i < 10; i++) {
            longPressAndPick(activity.getActiveTab(), 0);
        }
        assertEquals(10, activity.getTabModelSelector().getModel(true).getCount());
    }

    /**
     * The context menu is a framework AlertDialog, unlike the tab list; idling after the long
     * press lets it show, idling after the pick runs the work the pick posts, and the id comes
     * from getItemIdAtPosition.
     */
    private static void longPressAndPick(Tab tab, int item) {
        tab.getView().performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(item), item, items.getItemIdAtPosition(item));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
