/*
 * Runs MediaFeed against a local StubServer and against a closed port, to check that both the
 * response callback and the failure callback arrive on the main looper. It also checks that the
 * fetched JSON parses into feeds, channels and content cards in the expected order and with the
 * expected fields. A third test builds MediaFeedAdapter directly to see how a channel with an
 * unrecognised card layout gets bound. The fields carry callback results from the fetch to the
 * test, and waitFor idles the main looper so callbacks posted there can run.
 */
package com.fennenex.browser.mediafeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;

import com.fennenex.browser.mediafeed.DataModel.Channels;
import com.fennenex.browser.mediafeed.DataModel.ContentObjects;
import com.fennenex.browser.mediafeed.DataModel.MediaFeeds;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediaFeedTest {

    private final AtomicReference<String> answer = new AtomicReference<>();
    private final AtomicBoolean failed = new AtomicBoolean();
    /**
     * Turns true once any callback runs off the main looper; compareAndSet from false keeps it
     * true from then on.
     */
    private final AtomicBoolean offUiThread = new AtomicBoolean();

    /** A MediaFeed as DynamicHomeNativePage makes it, after the feed setting is pointed at url. */
    private MediaFeed feedFrom(String url) {
        // The setting is written before construction, so the new MediaFeed fetches from the stub
        // URL.
        SettingsManager.getInstance().getSetting(SettingDefinition.END_POINT_MEDIA_FEED_URL).set(url);
        return new MediaFeed(RuntimeEnvironment.getApplication(), response -> {
            offUiThread.compareAndSet(false, Looper.myLooper() != Looper.getMainLooper());
            answer.set(response);
        }, () -> {
            offUiThread.compareAndSet(false, Looper.myLooper() != Looper.getMainLooper());
            failed.set(true);
        });
    }

    /**
     * Same polling loop as DbTestSupport.waitFor: idling the main looper on each turn runs
     * callbacks the fetch posted there, with a ten-second limit.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void fetchesTheServersFeedOnTheUiThreadAndParsesItsFeedsChannelsAndCards() throws Exception {
        // Port 0 lets the system pick a free port; the served files come from
        // stubs/stubserver/data.
        StubServer server = new StubServer(0, new File("stubs/stubserver/data")).start();
        String base = "http://127.0.0.1:" + server.getPort();
        try {
            MediaFeed mediaFeed = feedFrom(base + "/feed");
            mediaFeed.fetchMediaFeedEndPoint(DynamicContentConstants.endpointMediaFeedUrl);
            waitFor(() -> answer.get() != null || failed.get());
        } finally {
            // Stopping in finally shuts the server down even on timeout; the asserts after it only
            // need the stored answer.
            server.stop();
        }
        assertEquals(false, offUiThread.get());
        // Parsing needs no listeners, so a MediaFeed with null ones is built just for this step.
        List<MediaFeeds> feeds = new MediaFeed(RuntimeEnvironment.getApplication(), null, null).parseFinalJsonMediaFeed(answer.get());
        assertNotNull(feeds);

        List<String> ids = new ArrayList<>();
        List<String> cardTypes = new ArrayList<>();
        for (MediaFeeds feed : feeds) {
            ids.add(feed.getId());
            if (feed.getChannels() != null && !feed.getChannels().isEmpty()) {
                cardTypes.add(feed.getChannels().get(0).getCardLayoutType());
                assertEquals(feed.getId(), feed.getChannels().get(0).getMediaFeedId());
            }
            // Every feed except favorites, mostvisited and the static_ ones must be switched on by
            // the feed-variable check.
            if (!feed.getId().equals("favorites") && !feed.getId().equals("mostvisited") && !feed.getId().startsWith("static_")) {
                assertTrue(feed.getId(), MediaFeed.getApptimizeFeedVariable(feed.getId(), MediaFeed.apptimizeFeedItemsVarMap));
            }
        }
        assertEquals(Arrays.asList("favorites", "top_stories", "mostvisited", "videos", "travel", "headlines", "apps", "topics", "static_presets"), ids);
        // Only feeds with channels add a layout type, so nine feeds give seven types.
        assertEquals(Arrays.asList("billboard", "spotlight", "postcard", "list", "stamp", "label", "stamp"), cardTypes);

        MediaFeeds topStories = feeds.get(1);
        assertEquals("Top stories", topStories.getHeading());
        assertEquals(18, topStories.getHeadingSize());
        assertEquals(0xFF212121, topStories.getHeadingTextColor());
        Channels news = topStories.getChannels().get(0);
        assertEquals(Arrays.asList("News", "Sports"), Arrays.asList(news.getName(), topStories.getChannels().get(1).getName()));
        assertTrue(news.isCardShadow());
        assertEquals(280, news.getCardSizeWidth());
        ContentObjects card = news.getContentObjects().get(0);
        assertEquals("City opens new riverside park", card.getTitle());
        assertEquals("01:35", card.getDurationString());
        // The thumbnail URL carries the stub server's own address.
        assertEquals(base + "/img/blue.png", card.getThumbnailImage());
        assertEquals("wikipedia", feeds.get(8).getChannels().get(0).getContentObjects().get(0).getId());
    }

    @Test
    public void aFailedFetchCallsTheExceptionListenerOnTheUiThread() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket gives a port with nothing listening on it, so
        // the fetch fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        feedFrom("http://127.0.0.1:" + closedPort + "/feed").fetchMediaFeedEndPoint(DynamicContentConstants.endpointMediaFeedUrl);
        waitFor(() -> answer.get() != null || failed.get());
        assertTrue(failed.get());
        assertEquals(false, offUiThread.get());
    }

    @Test
    public void aCardOfAnUnknownOrNullLayoutTypeBindsAsALabel() {
        Context context = RuntimeEnvironment.getApplication();
        Channels unknown = new Channels();
        unknown.setCardLayoutType("mosaic");
        // A subclass whose getter returns null covers the null layout type.
        Channels none = new Channels() {
            @Override
            public String getCardLayoutType() {
                return null;
            }
        };
        ContentObjects card = new ContentObjects();
        card.setTitle("Science");
        for (Channels channel : Arrays.asList(unknown, none)) {
            channel.setTitleSize(null);
            MediaFeedAdapter adapter = new MediaFeedAdapter(context, new ArrayList<>(List.of(card)), channel, new LinearLayout.LayoutParams(100, 40));
            // View type 0 and position 0; the label title view must exist and must show the card's
            // title.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, 0);
            assertEquals("Science", ((TextView) holder.itemView.findViewById(R.id.cardview_label_title)).getText().toString());
        }
    }
}
