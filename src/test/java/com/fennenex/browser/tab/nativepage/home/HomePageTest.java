/*
 * Drives the new-tab home page inside BrowserActivity and QuickStartAddPageActivity, with search
 * and feed endpoints on a per-test StubServer and favourites stored through the QuickStartManager
 * from DbManager. setUp waits until the database's built-in entries are seeded, so the entries
 * each test saves are not mixed into that seeding. Tiles, icons and the stored order change some
 * time after the test's action, so most checks poll with DbTestSupport.waitFor. Drag and drop is
 * driven by building DragEvents through reflection and calling the listeners the app set on the
 * tiles and their container.
 */
package com.fennenex.browser.tab.nativepage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.activ.browser.ui.activity.QuickStartAddPageActivity;
import com.fennenex.browser.R;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.db.DbTestSupport;
import com.fennenex.browser.features.homepagelogo.HomepageLogoManager;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.quickstartentry.QuickStartManager;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.nativepage.NativeTabState;
import com.fennenex.browser.ui.activity.BrowserActivity;
import com.fennenex.browser.ui.view.HomePageIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.StubServer;

/**
 * The new-tab home page as the browser shows it: favourites, adding one, reordering, most visited.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private StubServer server;
    private String base;
    /**
     * The favourites store shared by setup and tests; entries saved through it before startBrowser
     * show up as tiles.
     */
    private QuickStartManager favourites;

    @Before
    public void setUp() throws Exception {
        DbTestSupport.openForThisApplication();
        server = new StubServer(0, new File("stubs/stubserver/data")).start();
        base = "http://127.0.0.1:" + server.getPort();
        // Search and feed requests go to the stub, so the pages and the feed that tests see come
        // from it.
        SettingsManager.getInstance().getSetting(SettingDefinition.END_POINT_SEARCH).set(base + "/search?q=");
        SettingsManager.getInstance().getSetting(SettingDefinition.END_POINT_MEDIA_FEED_URL).set(base + "/feed");
        // Its reads take a listener argument; DbTestSupport.receive supplies one and hands back
        // the value it gets, as in the wait below.
        favourites = DbManager.getQuickStartManager();
        // The built-in entries are seeded on the pool when the database opens.
        DbTestSupport.waitFor(() -> DbTestSupport.<Integer>receive(l -> favourites.getDeletableEntriesCount(false, l)) > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and starts a BrowserActivity with no intent, which opens on the home page.
     */
    private BrowserActivity startBrowser() {
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    /**
     * The favourites tile container on the active tab's home page.
     */
    private static ViewGroup tiles(BrowserActivity activity) {
        return (ViewGroup) activity.getActiveTab().getView().findViewById(R.id.quickLinksContainer);
    }

    /**
     * Reads each tile's quickStartItemTitle in child order; the most visited holder uses the same
     * tile layout, so this serves for both.
     */
    private static List<String> titles(ViewGroup holder) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            titles.add(((TextView) holder.getChildAt(i).findViewById(R.id.quickStartItemTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void favouritesShowTheirTilesAndATapLoadsOne() {
        // Saved before the activity starts, so the home page's first load includes them.
        favourites.saveEntry(base + "/one", "One", null);
        favourites.saveEntry(base + "/two", "Two", null);
        BrowserActivity activity = startBrowser();
        ViewGroup holder = tiles(activity);
        // Only the two saved entries appear as tiles here; the seeded built-in ones do not.
        DbTestSupport.waitFor(() -> holder.getChildCount() == 2);
        assertEquals(List.of("One", "Two"), titles(holder));

        Tab tab = activity.getActiveTab();
        // Tapping the second tile loads base + "/two", which the stub titles "two".
        holder.getChildAt(1).performClick();
        DbTestSupport.waitFor(() -> "two".equals(tab.getTitle()));
    }

    @Test
    public void theBookmarkButtonOnAPageAddsAFavouriteThatAnOpenHomePageShows() {
        BrowserActivity activity = startBrowser();
        View empty = activity.getActiveTab().getView().findViewById(R.id.emptyFavoritesHolder);
        ViewGroup holder = tiles(activity);
        // With no saved favourites the empty placeholder shows, and on the home page the star is
        // hidden.
        DbTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        View star = activity.findViewById(R.id.bottomBarStar);
        assertEquals(View.GONE, star.getVisibility());

        // A page in a second tab; the first tab keeps its home page open.
        Tab page = activity.getTabModelSelector().openNewTab(new LoadUrlParams(base + "/added"),
                TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        // The star shows once a web page has loaded.
        DbTestSupport.waitFor(() -> "added".equals(page.getTitle()) && star.getVisibility() == View.VISIBLE);
        star.performClick();
        // The star starts QuickStartAddPageActivity with the page's URL and title, which fill the
        // two fields.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickStartAddPageActivity.class.getName(), intent.getComponent().getClassName());
        QuickStartAddPageActivity add = Robolectric.buildActivity(QuickStartAddPageActivity.class, intent).setup().get();
        TextView name = (TextView) add.findViewById(R.id.urlTitleEt);
        assertEquals(base + "/added", ((TextView) add.findViewById(R.id.urlEt)).getText().toString());
        assertEquals("added", name.getText().toString());

        // An empty name is refused and the screen stays open.
        name.setText("");
        add.findViewById(R.id.twoButtonRight).performClick();
        assertFalse(add.isFinishing());
        // With a name it saves: a toast shows, the screen finishes, and the home page still open
        // in the first tab gains the tile and hides its placeholder.
        name.setText("Added");
        add.findViewById(R.id.twoButtonRight).performClick();
        assertEquals(add.getString(R.string.ntent_quick_start_add_page), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        DbTestSupport.waitFor(() -> holder.getChildCount() == 1);
        assertEquals(List.of("Added"), titles(holder));
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // A second add of the same URL under another title shows the error toast and stores
        // nothing, so the saved count stays at 1.
        Intent again = new Intent(Intent.ACTION_MAIN)
                .putExtra(QuickStartAddPageActivity.KEY_URL, base + "/added")
                .putExtra(QuickStartAddPageActivity.KEY_TITLE, "Added again");
        Robolectric.buildActivity(QuickStartAddPageActivity.class, again).setup().get()
                .findViewById(R.id.twoButtonRight).performClick();
        assertEquals(add.getString(R.string.ntent_quick_start_add_page_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) DbTestSupport.<Integer>receive(l -> favourites.getDeletableEntriesCount(true, l)));
    }

    // Issue 27: favourites while pages come and go, an empty title, the add screen's icon.
    @Test
    public void aHomePageLeftForAWebPageTakesNoMoreFavourites() {
        BrowserActivity activity = startBrowser();
        Tab tab = activity.getActiveTab();
        ViewGroup holder = tiles(activity);
        tab.loadUrl(new LoadUrlParams(base + "/page"));
        DbTestSupport.waitFor(() -> "page".equals(tab.getTitle()));
        // Saved after the tab has left its home page for a web page; idling the main looper runs
        // anything posted, and the old page's holder still stays empty.
        favourites.saveEntry(base + "/one", "One", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void aFavouriteWithAnEmptyTitleGetsItsTile() {
        // Inflated on its own, outside any home page, so only setup is tested.
        HomePageIcon icon = (HomePageIcon) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.ntent_view_homepage_icon, null);
        // Even with an empty title, the tile still gets an image drawable.
        icon.setup(new QuickNav(1, base + "/blank", "", 0, true, null, null), 48);
        assertNotNull(((ImageView) icon.findViewById(R.id.quickStartItemImage)).getDrawable());
    }

    @Test
    public void theRecentTabsPageSetsUpItsContent() {
        BrowserActivity activity = startBrowser();
        // Passes if setting up the content throws nothing.
        new RecentTabsNativePage(activity, activity.getActiveTab(), null, NativeTabState.QUICK_START).setUpContent();
    }

    @Test
    public void aHistoryRowWithoutAnIconPickedAfterOneWithAnIconSavesNoIcon() {
        // Only a.example gets an icon; b.example has none.
        DbManager.getIconManager().saveFavicon("http://a.example/", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (String site : new String[]{"a", "b"}) {
            ContentValues v = new ContentValues();
            v.put("title", site);
            v.put("gotourl", "http://" + site + ".example/");
            v.put("displayurl", site + ".example");
            v.put("searchterm", "");
            v.put("timestamp", System.currentTimeMillis());
            v.put("numofvisits", 1);
            DbManager.getInstance().getDb().insert("Search_History_Table", null, v);
        }
        // The icon write lands later, so the test waits before opening the add screen.
        DbTestSupport.waitFor(() -> DbManager.getIconManager().hasFavicon("http://a.example/"));
        QuickStartAddPageActivity add = Robolectric.buildActivity(QuickStartAddPageActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) add.findViewById(R.id.historyList);
        DbTestSupport.waitFor(() -> rows.getChildCount() == 2);
        // The order of the two history rows is not fixed here, so row "a" is found by its title
        // and b is at 1 - a.
        int a = "a".equals(((TextView) rows.getChildAt(0).findViewById(R.id.searchHistoryTitle)).getText().toString()) ? 0 : 1;
        // Picks a, then b, then saves; b's stored favicon record must then hold no bytes, not a's
        // icon.
        rows.getChildAt(a).performClick();
        rows.getChildAt(1 - a).performClick();
        add.findViewById(R.id.twoButtonRight).performClick();
        DbTestSupport.waitFor(() -> DbManager.getIconManager().getFavicon("http://b.example/") != null);
        assertNull(DbManager.getIconManager().getFavicon("http://b.example/").getFaviconByteArray());
    }

    /**
     * Builds a DragEvent through DragEvent's non-public static obtain, since it has no public
     * constructor; the dragged tile is the local state and the clip description has one text/plain
     * type. The ClassParameter list must match the obtain signature of the Android version
     * Robolectric runs, including the SurfaceControl and IDragAndDropPermissions types loaded by
     * name.
     */
    private static DragEvent drag(int action, View tile) {
        Class<?> permissions = ReflectionHelpers.loadClass(DragEvent.class.getClassLoader(),
                "com.android.internal.view.IDragAndDropPermissions");
        return ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain",
                ClassParameter.from(int.class, action), ClassParameter.from(float.class, 0f),
                ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f),
                ClassParameter.from(float.class, 0f), ClassParameter.from(int.class, 0),
                ClassParameter.from(Object.class, tile),
                ClassParameter.from(ClipDescription.class, new ClipDescription("url", new String[]{"text/plain"})),
                ClassParameter.from(ClipData.class, null),
                ClassParameter.from(ReflectionHelpers.loadClass(DragEvent.class.getClassLoader(), "android.view.SurfaceControl"), null),
                ClassParameter.from(permissions, null), ClassParameter.from(boolean.class, false));
    }

    /** The drag listener the app set on the view. */
    private static View.OnDragListener dragListener(View view) {
        // View has no public getter for its drag listener, so this reads the private
        // mOnDragListener of its mListenerInfo.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnDragListener");
    }

    @Test
    public void draggingAFavouriteReordersTheStoredOrder() {
        favourites.saveEntry(base + "/one", "One", null);
        favourites.saveEntry(base + "/two", "Two", null);
        favourites.saveEntry(base + "/three", "Three", null);
        BrowserActivity activity = startBrowser();
        ViewGroup holder = tiles(activity);
        DbTestSupport.waitFor(() -> holder.getChildCount() == 3);

        View first = holder.getChildAt(0);
        View last = holder.getChildAt(2);
        // The container must accept the drag by returning true from DRAG_STARTED.
        assertTrue(dragListener(holder).onDrag(holder, drag(DragEvent.ACTION_DRAG_STARTED, first)));
        // Entering the last tile with the first one dragged moves it to the end: One, Two, Three
        // becomes Two, Three, One.
        dragListener(last).onDrag(last, drag(DragEvent.ACTION_DRAG_ENTERED, first));
        // Ending the drag on the container commits the new order to the store, which is polled
        // through getDeletableEntries(true) until it matches.
        dragListener(holder).onDrag(holder, drag(DragEvent.ACTION_DRAG_ENDED, first));

        DbTestSupport.waitFor(() -> {
            List<String> stored = new ArrayList<>();
            for (QuickNav nav : DbTestSupport.<ArrayList<QuickNav>>receive(l -> favourites.getDeletableEntries(true, l))) {
                stored.add(nav.getEntryTitle());
            }
            return stored.equals(List.of("Two", "Three", "One"));
        });
        // The tiles show the same order as the store.
        assertEquals(List.of("Two", "Three", "One"), titles(holder));
    }

    @Test
    public void mostVisitedShowsVisitedSites() {
        // Title and visit count for each row, inserted straight into Quicknav_Table.
        String[][] sites = {{"Often", "9"}, {"Sometimes", "3"}};
        for (String[] site : sites) {
            ContentValues v = new ContentValues();
            v.put("title", site[0]);
            v.put("urlnoparams", base + "/" + site[0]);
            v.put("hostname", "127.0.0.1");
            v.put("timestamp", System.currentTimeMillis());
            v.put("numofvisits", Integer.parseInt(site[1]));
            DbManager.getInstance().getDb().insert("Quicknav_Table", null, v);
        }
        BrowserActivity activity = startBrowser();
        ViewGroup holder = (ViewGroup) activity.getActiveTab().getView().findViewById(R.id.mostVisitedHolder);
        // Read with no wait, so the most visited tiles are there as soon as setup returns.
        assertEquals(List.of("Often", "Sometimes"), titles(holder));
        assertTrue(holder.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theLogoFromItsEndpointShowsOnTheHomePage() {
        // Setting the endpoint leads the manager to fetch the logo, which the test waits for
        // before starting the browser.
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT).set(base + "/logo.png");
        DbTestSupport.waitFor(() -> HomepageLogoManager.getInstance().getHomepageLogo() != null);
        BrowserActivity activity = startBrowser();
        ImageView logo = (ImageView) activity.getActiveTab().getView().findViewById(R.id.homepage_logo);
        // The view shows the manager's logo drawable as it is.
        assertEquals(HomepageLogoManager.getInstance().getHomepageLogo().getDrawable(),
                logo.getDrawable());
    }

    @Test
    public void aLogoFetchedAgainAfterARestartLeavesTheOldOneItsDrawable() {
        HomepageLogoManager logos = HomepageLogoManager.getInstance();
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT).set(base + "/logo.png");
        DbTestSupport.waitFor(() -> logos.getHomepageLogo() != null);
        HomepageLogoManager.HomepageLogo first = logos.getHomepageLogo();
        Drawable drawable = first.getDrawable();
        // Restarts the same manager instance.
        logos.onDestroy();
        logos.onCreate();
        // A URL different from the first, whose logo the wait below tells apart from the first by
        // object identity.
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT).set(base + "/logo.png?densityDpi=160");
        DbTestSupport.waitFor(() -> logos.getHomepageLogo() != null && logos.getHomepageLogo() != first);
        // The earlier HomepageLogo still holds the very drawable it had, so the later fetch builds
        // a new logo object and does not change the old one's drawable.
        assertSame(drawable, first.getDrawable());
    }
}
