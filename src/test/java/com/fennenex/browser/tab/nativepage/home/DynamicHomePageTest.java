/*
 * Exercises the new-tab media feed against a StubServer that is started fresh on a free loopback
 * port for each test. A test either answers the page's feed request by hand on a held
 * ServerSocket, which lets it see the layout before and after the answer, or it stores the feed
 * text in the MEDIA_FEED_JSON_RESPONSE setting before building BrowserActivity, so no answer is
 * needed. The static helpers read the result back from the active tab's views: sections names each
 * section, cards finds a section's card list, and cardType names a card by the id of its first
 * child.
 */
package com.fennenex.browser.tab.nativepage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.DatabaseUtils;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennenex.browser.R;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.db.DbTestSupport;
import com.fennenex.browser.http.BaseWebContext;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.ui.activity.BrowserActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.browser.tab.Tab;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The new tab's media feed from the replacement server: fetched, stored, its cards and its
 * fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicHomePageTest {

    /** The sections of the replacement server's feed, as the page lays them out. */
    private static final List<String> FEED_SECTIONS = List.of("favourites", "Top stories", "most visited",
            "Videos", "Travel", "Headlines", "Apps", "Topics", "");

    /**
     * Started in setUp and stopped in tearDown, so each test has its own server and port.
     */
    private StubServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Called first, before the server starts or any activity is built, so the app's stores are
        // open when tests read and write settings and tables.
        DbTestSupport.openForThisApplication();
        // Port 0 makes the OS choose a free port; the stub serves what it finds under
        // stubs/stubserver/data.
        server = new StubServer(0, new File("stubs/stubserver/data")).start();
        // Every URL the tests compare against starts with this, and the served feed carries it
        // too, as the expected page URL base + "/page/sports-1" and the edited image URL base +
        // "/img/teal.png" show.
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        // Waits for the card images still loading, so none lands on this test's views after it ends.
        Glide.tearDown();
        // Stopped after Glide, so the image loads that Glide waits on can still reach the server.
        server.stop();
    }

    /**
     * Fetches the feed straight from the stub, so a test has the exact text the page would get and
     * can serve it over a held socket, store it as the setting, or edit it first.
     */
    private String serversFeed() {
        return new BaseWebContext().httpGet(base + "/feed").getResponseString();
    }

    /** The feed setting pointed at a port that holds the fetch until the test answers it. */
    private static ServerSocket holdFeedFetch() throws Exception {
        // Backlog 1 on loopback with an OS-chosen port; nothing accepts until a test calls accept,
        // so the app's connection queues and its request waits unanswered for as long as the test
        // needs. The caller owns the socket and closes it, each time here with try-with-resources.
        ServerSocket held = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Set before any activity is built in each test that uses it, so the page's first fetch
        // goes to this port.
        SettingsManager.getInstance().getSetting(SettingDefinition.END_POINT_MEDIA_FEED_URL)
                .set("http://127.0.0.1:" + held.getLocalPort() + "/feed");
        return held;
    }

    /**
     * The container under the active tab's view that holds one child per feed section, in layout
     * order.
     */
    private static ViewGroup feeds(BrowserActivity activity) {
        return (ViewGroup) activity.getActiveTab().getView().findViewById(R.id.mediaFeedsContainer);
    }

    /** Each section by its heading; the favourites and most visited sections by name. */
    private static List<String> sections(ViewGroup feeds) {
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < feeds.getChildCount(); i++) {
            View section = feeds.getChildAt(i);
            // Checked in this order: the quick links container marks favourites, the most visited
            // holder marks that section, and any other section must have a titlefeed heading, or
            // the cast and getText throw; an empty heading yields "", as in the last feed section
            // and the first fallback section.
            sections.add(section.findViewById(R.id.quickLinksContainer) != null ? "favourites"
                    : section.findViewById(R.id.mostVisitedHolder) != null ? "most visited"
                    : ((TextView) section.findViewById(R.id.titlefeed)).getText().toString());
        }
        return sections;
    }

    private static ViewGroup cards(View section) {
        // Returns null for a section without a card list, which the first test checks before
        // calling it.
        return (ViewGroup) section.findViewById(R.id.videoFeedRecyclerView);
    }

    /**
     * Names a card by the resource entry name of its first child's id, for example
     * "cardview_billboard" for a billboard card; a first child with no id makes
     * getResourceEntryName throw.
     */
    private static String cardType(View card) {
        return card.getResources().getResourceEntryName(((ViewGroup) card).getChildAt(0).getId());
    }

    @Test
    public void theFetchedFeedReplacesTheFirstLayoutsFallbackAndIsStored() throws Exception {
        // Read up front so it can be written to the held connection and later compared with what
        // the page stored.
        String feed = serversFeed();
        ViewGroup feeds;
        try (ServerSocket held = holdFeedFetch()) {
            feeds = feeds(Robolectric.buildActivity(BrowserActivity.class).setup().get());
            // The first layout pass comes before the answer and lays out the fallback.
            DbTestSupport.waitFor(() -> feeds.getChildCount() == 3);
            // Returns the connection the app already queued in the backlog.
            try (Socket fetch = held.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(fetch.getInputStream(), StandardCharsets.UTF_8));
                // Reads the request line and headers up to the blank line that ends them; a GET
                // has no body, so nothing more is read.
                while (!request.readLine().isEmpty()) {
                    // headers
                }
                byte[] body = feed.getBytes(StandardCharsets.UTF_8);
                OutputStream out = fetch.getOutputStream();
                // Content-Length counts UTF-8 bytes, not characters, so it comes from body;
                // Connection: close tells the client not to reuse the socket, which closes when
                // this try ends.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
                // Waits while the socket is still open, until all nine feed sections have replaced
                // the three fallback ones.
                DbTestSupport.waitFor(() -> feeds.getChildCount() == FEED_SECTIONS.size());
            }
        }
        // The page stores the response text unchanged, which is what lets a later start render it
        // without fetching.
        assertEquals(feed, SettingsManager.getInstance().readString(SettingDefinition.MEDIA_FEED_JSON_RESPONSE));
        assertEquals(FEED_SECTIONS, sections(feeds));

        // Collects the first card's template from each section that has a card list; seven entries
        // means seven of the nine sections have one.
        List<String> cardTypes = new ArrayList<>();
        for (int i = 0; i < feeds.getChildCount(); i++) {
            if (feeds.getChildAt(i).findViewById(R.id.videoFeedRecyclerView) != null) {
                cardTypes.add(cardType(cards(feeds.getChildAt(i)).getChildAt(0)));
            }
        }
        assertEquals(List.of("cardview_billboard", "cardview_spotlight", "cardview_postcard", "cardview_list",
                "cardview_stamp", "cardview_label", "cardview_stamp"), cardTypes);

        // Index 1 is "Top stories" in FEED_SECTIONS.
        View topStories = feeds.getChildAt(1);
        assertEquals("Fresh from around the web", ((TextView) topStories.findViewById(R.id.templateSubHeading)).getText().toString());
        ViewGroup channels = (ViewGroup) topStories.findViewById(R.id.channelsContainer);
        assertEquals(2, channels.getChildCount());
        assertEquals("Sports", ((TextView) channels.getChildAt(1).findViewById(R.id.channelNameTV)).getText().toString());
        View card = cards(topStories).getChildAt(0);
        assertEquals("City opens new riverside park", ((TextView) card.findViewById(R.id.cardview_billboard_title)).getText().toString());
        ImageView thumbnail = (ImageView) card.findViewById(R.id.cardview_billboard_thumbnail);
        // Images load through Glide after binding, so the thumbnail is waited for rather than
        // checked at once.
        DbTestSupport.waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void aStoredFeedRendersWithoutAFetch() throws Exception {
        // Stored before the activity starts, so the page finds a feed at its first layout.
        SettingsManager.getInstance().getSetting(SettingDefinition.MEDIA_FEED_JSON_RESPONSE).set(serversFeed());
        try (ServerSocket held = holdFeedFetch()) {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            // Checked straight after setup with no wait, so a stored feed is laid out
            // synchronously.
            assertEquals(FEED_SECTIONS, sections(feeds(activity)));
            // If nothing connects within 500 ms, accept throws SocketTimeoutException, which is
            // taken as proof that the page did not fetch.
            held.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, held::accept);
        }
    }

    @Test
    public void aFailedFetchShowsThePresetsMostVisitedAndFavourites() throws Exception {
        try (ServerSocket held = holdFeedFetch()) {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            // Accepting and closing at once, with no reply, makes the fetch fail.
            held.accept().close();
            ViewGroup feeds = feeds(activity);
            DbTestSupport.waitFor(() -> feeds.getChildCount() == 3);
            ViewGroup presets = cards(feeds.getChildAt(0));
            // The preset cards fill in after the sections appear, so they are waited for
            // separately; all four are stamp cards, read through cardview_stamp_title.
            DbTestSupport.waitFor(() -> presets.getChildCount() == 4);
            assertEquals(List.of("", "most visited", "favourites"), sections(feeds));
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < presets.getChildCount(); i++) {
                titles.add(((TextView) presets.getChildAt(i).findViewById(R.id.cardview_stamp_title)).getText().toString());
            }
            assertEquals(List.of("Wikipedia", "OpenStreetMap", "Project Gutenberg", "Weather"), titles);
            // A failed fetch stores nothing, so the setting still holds the empty value it had.
            assertEquals("", SettingsManager.getInstance().readString(SettingDefinition.MEDIA_FEED_JSON_RESPONSE));
        }
    }

    @Test
    public void aChannelTabShowsItsCardsAndACardTapOpensItsPage() {
        // Stored feed, so the page renders at once and the channel tabs are there to click.
        SettingsManager.getInstance().getSetting(SettingDefinition.MEDIA_FEED_JSON_RESPONSE).set(serversFeed());
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        Tab tab = activity.getActiveTab();
        View topStories = feeds(activity).getChildAt(1);
        ViewGroup channels = (ViewGroup) topStories.findViewById(R.id.channelsContainer);
        // Child 1 of the channels container is "Sports", as the first test asserts; its cards
        // replace the section's default cards after a load, hence the wait.
        channels.getChildAt(1).findViewById(R.id.channelNameTV).performClick();
        ViewGroup cards = cards(topStories);
        DbTestSupport.waitFor(() -> cards.getChildCount() > 0 && "Home team wins the derby".equals(
                ((TextView) cards.getChildAt(0).findViewById(R.id.cardview_billboard_title)).getText().toString()));

        // The tap both navigates the tab and records one EVENT_DYNAMIC_CONTENT row whose extras
        // are a JSON array of the section, channel and card identifiers followed by the card
        // title.
        cards.getChildAt(0).findViewById(R.id.cardview_billboard).performClick();
        DbTestSupport.waitFor(() -> (base + "/page/sports-1").equals(tab.getUrl()));
        assertEquals(1, DatabaseUtils.queryNumEntries(DbManager.getInstance().getDb(), "Analytics_Table",
                "event = ? AND extras = ?", new String[]{"EVENT_DYNAMIC_CONTENT",
                        new JSONArray(List.of("top_stories", "sports", "sports-1", "Home team wins the derby")).toString()}));
    }

    @Test
    public void whiteFromTheFeedIsKept() {
        // The feed's headings and card titles are #212121.
        SettingsManager.getInstance().getSetting(SettingDefinition.MEDIA_FEED_JSON_RESPONSE).set(serversFeed().replace("#212121", "#FFFFFF"));
        View topStories = feeds(Robolectric.buildActivity(BrowserActivity.class).setup().get()).getChildAt(1);
        // A white colour from the feed must reach the view as Color.WHITE instead of being
        // replaced.
        assertEquals(Color.WHITE, ((TextView) topStories.findViewById(R.id.titlefeed)).getCurrentTextColor());
        ViewGroup cards = cards(topStories);
        DbTestSupport.waitFor(() -> cards.getChildCount() > 0);
        assertEquals(Color.WHITE, ((TextView) cards.getChildAt(0).findViewById(R.id.cardview_billboard_title)).getCurrentTextColor());
    }

    @Test
    public void aRecycledCardShowsItsOwnFieldsAndDropsTheOldImage() {
        // The second top story loses its image; it has no duration.
        SettingsManager.getInstance().getSetting(SettingDefinition.MEDIA_FEED_JSON_RESPONSE).set(serversFeed().replace(base + "/img/teal.png", ""));
        RecyclerView cards = (RecyclerView) cards(feeds(Robolectric.buildActivity(BrowserActivity.class).setup().get()).getChildAt(1));
        DbTestSupport.waitFor(() -> cards.getChildCount() > 0);
        // One view holder, bound first to position 0, is rebound below by calling the adapter
        // directly, as recycling would.
        RecyclerView.ViewHolder card = cards.getChildViewHolder(cards.getChildAt(0));
        ImageView thumbnail = (ImageView) card.itemView.findViewById(R.id.cardview_billboard_thumbnail);
        TextView duration = (TextView) card.itemView.findViewById(R.id.cardview_billboard_duration);
        DbTestSupport.waitFor(() -> thumbnail.getDrawable() != null);
        // Rebinding it to the second story must clear the image left by the first and hide the
        // duration, since that story has neither.
        cards.getAdapter().onBindViewHolder(card, 1);
        assertEquals(null, thumbnail.getDrawable());
        assertEquals(View.GONE, duration.getVisibility());
        // Binding back to the first story restores its duration, shown as minutes and seconds,
        // "01:35".
        cards.getAdapter().onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals("01:35", duration.getText().toString());
    }
}
