/*
 * Robolectric tests that drive the bookmarks, history, settings, QA settings, feedback and about
 * screens by clicking their views. They then check the database, settings, toasts and the intents
 * each screen starts. The test registers on OttoBus before each test and collects the URL of every
 * LaunchURLEvent, so link clicks can be checked by their posted URLs. Helpers start an activity
 * and drain the main looper, find list rows by title text, and add folders and bookmarks through
 * the add/edit screens. Checks on lists, counts and toasts poll with waitFor instead of asserting
 * at once.
 */
package com.fennenex.browser.ui.activity;

import static com.fennenex.browser.db.DbTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.bookmarks.bookmark.Bookmark;
import com.fennenex.browser.bookmarks.folder.Folder;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.ReceivesEvent;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.db.DbTestSupport;
import com.fennenex.browser.db.contracts.HistoryContract.HistoryEntry;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.ApplicationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens the overflow menu opens, driven as a user would, through the brand's activities.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Filled in posting order by onLaunchUrl; JUnit makes a new instance for each test, so it
     * starts empty every time.
     */
    private final List<String> launchedUrls = new ArrayList<>();

    /**
     * The annotation marks this method for the bus to call with each posted LaunchURLEvent while
     * this instance is registered.
     */
    @ReceivesEvent(LaunchURLEvent.class)
    void onLaunchUrl(LaunchURLEvent event) {
        launchedUrls.add(event.getUrl());
    }

    @Before
    public void setUp() {
        // Opens the database before any screen or helper queries it.
        DbTestSupport.openForThisApplication();
        OttoBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from collecting URLs posted by later tests.
        OttoBus.getInstance().unregister(this);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Scans only the list's direct children and returns the first whose textId view reads exactly
     * text, or null when none does.
     */
    private static View rowWithText(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(textId);
            if (title != null && title.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * findViewsWithText matches contained text regardless of case, so each hit is checked for an
     * exact match; every exact match is clicked, not only the first.
     */
    private static void clickText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    /**
     * Takes the oldest intent the activity started that has not been read yet, or null when none
     * is left; each call consumes one.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits for the parent spinner to load before typing, then waits until the screen either
     * finishes (saved) or shows a toast (refused).
     */
    private Folder addFolder(String name) {
        AddEditFolderActivity add = start(
                com.fennenex.activ.browser.ui.activity.AddEditFolderActivity.class,
                ApplicationHelper.getBrandHelper().createAddEditFolderIntent());
        waitFor(() -> add.mParentSpinner.getCount() > 0);
        add.mFolderName.setText(name);
        add.mSave.performClick();
        waitFor(() -> add.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // On success this returns the first child of folder id 1, which is the new folder only
        // while folder 1 has no other child folders.
        return add.isFinishing() ? DbManager.getFolderManager().getChildrenFolders(1).get(0) : null;
    }

    private boolean addBookmark(int folderId, String url, String name) {
        // Clearing the toast record first means the wait below sees only a toast from this save,
        // since a toast appears whether the save succeeds or is refused.
        ShadowToast.reset();
        AddEditBookmarkActivity add = start(
                com.fennenex.activ.browser.ui.activity.AddEditBookmarkActivity.class,
                ApplicationHelper.getBrandHelper().createAddEditBookmarkIntent()
                        .putExtra(BookmarksActivity.EXTRA_FOLDER_ID, folderId));
        waitFor(() -> add.mFolderSpinner.getCount() > 0);
        add.mUrlEt.setText(url);
        add.mUrlTitleEt.setText(name);
        add.mSave.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // True when the screen finished after saving, false when it stayed open after a refusal.
        return add.isFinishing();
    }

    @Test
    public void bookmarkSavedInFolderIsListedAndOpensItsPage() {
        Folder news = addFolder("News");
        assertTrue(addBookmark(news.getFolderId(), "http://127.0.0.1:8686/news", "Daily news"));
        // The bookmark row may be written after the screen closes, so the count is polled.
        waitFor(() -> DbManager.getBookmarkManager().getBookmarksFromFolderId(news.getFolderId()).size() == 1);

        BookmarksActivity root = start(
                com.fennenex.activ.browser.ui.activity.BookmarksActivity.class,
                ApplicationHelper.getBrandHelper().createBookmarksIntent());
        // The root list holds one row, the folder, whose title carries a "Folder: " prefix.
        waitFor(() -> root.bookmarksList.getChildCount() == 1);
        assertEquals("Bookmarks", root.titleName.getText().toString());
        rowWithText(root.bookmarksList, R.id.bookmarkRowTitle, "Folder: News").performClick();
        // Clicking the folder row starts another bookmarks screen; its intent carries the folder
        // id and is used to start the second instance.
        Intent folderIntent = nextStarted(root);
        assertEquals(news.getFolderId(), folderIntent.getIntExtra(BookmarksActivity.EXTRA_FOLDER_ID, -1));

        BookmarksActivity folder = start(
                com.fennenex.activ.browser.ui.activity.BookmarksActivity.class, folderIntent);
        waitFor(() -> folder.bookmarksList.getChildCount() == 1);
        assertEquals("News", folder.titleName.getText().toString());
        // Clicking a bookmark both posts a LaunchURLEvent with its URL and starts the browser.
        rowWithText(folder.bookmarksList, R.id.bookmarkRowTitle, "Daily news").performClick();
        assertEquals("com.fennenex.activ.browser.ui.activity.BrowserActivity",
                nextStarted(folder).getComponent().getClassName());
        assertEquals(1, launchedUrls.size());
        assertEquals("http://127.0.0.1:8686/news", launchedUrls.get(0));

        // Deleting the folder takes its bookmark with it.
        rowWithText(root.bookmarksList, R.id.bookmarkRowTitle, "Folder: News")
                .findViewById(R.id.bookmarkRowDelete).performClick();
        // Removing the folder empties the root list, and the bookmark count then drops to zero.
        waitFor(() -> root.bookmarksList.getChildCount() == 0);
        waitFor(() -> DbManager.getBookmarkManager().getBookmarksCount() == 0);
    }

    @Test
    public void duplicateFolderOrAddressIsRefused() {
        Folder news = addFolder("News");
        // Reset so the next assertion reads the refusal toast, not the toast left by the first
        // save.
        ShadowToast.reset();
        // A second folder with the same name is refused, so addFolder returns null and folder 1
        // still has one child.
        assertNull(addFolder("News"));
        assertEquals("A folder named News is already there", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DbManager.getFolderManager().getChildrenFolders(1).size());

        assertTrue(addBookmark(news.getFolderId(), "http://127.0.0.1:8686/a", "A"));
        waitFor(() -> DbManager.getBookmarkManager().getBookmarksCount() == 1);
        // The same URL is refused even when saved to folder 1; the toast names the folder that
        // already holds it.
        assertFalse(addBookmark(1, "http://127.0.0.1:8686/a", "A again"));
        assertEquals("This address is already bookmarked in News", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DbManager.getBookmarkManager().getBookmarksCount());
    }

    /**
     * Inserts a history row straight into the table with an empty search term and one visit; the
     * timestamp decides its day group and order.
     */
    private static void addHistory(String title, String url, long timestamp) {
        ContentValues values = new ContentValues();
        values.put(HistoryEntry.COLUMN_NAME_TITLE, title);
        values.put(HistoryEntry.COLUMN_NAME_GO_TO_URL, url);
        values.put(HistoryEntry.COLUMN_NAME_DISPLAY_URL, url);
        values.put(HistoryEntry.COLUMN_NAME_SEARCH_TERM, "");
        values.put(HistoryEntry.COLUMN_NAME_TIMESTAMP, timestamp);
        values.put(HistoryEntry.COLUMN_NAME_NUMOFVISITS, 1);
        DbManager.getInstance().getDb().insert(HistoryEntry.TABLE_NAME, null, values);
    }

    /**
     * Rows with no searchHistoryTitle view, such as the day separators in the expected lists, are
     * recorded as "day".
     */
    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.searchHistoryTitle);
            texts.add(title != null ? title.getText().toString() : "day");
        }
        return texts;
    }

    @Test
    public void historyListsByDayNewestFirstDeletesAndClears() {
        // Only the hour is set, so noon minus one hour stays on today and noon minus 24 hours
        // falls on yesterday, giving two day groups.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        long noon = today.getTimeInMillis();
        addHistory("Yesterday", "http://127.0.0.1:8686/y", noon - 24 * 3600 * 1000L);
        addHistory("Morning", "http://127.0.0.1:8686/m", noon - 3600 * 1000L);
        addHistory("Noon", "http://127.0.0.1:8686/n", noon);

        SearchHistoryActivity history = start(
                com.fennenex.activ.browser.ui.activity.SearchHistoryActivity.class,
                ApplicationHelper.getBrandHelper().createSearchHistoryIntent());
        // Three entries plus two day rows make five children, newest first: day, Noon, Morning,
        // day, Yesterday.
        waitFor(() -> history.historyList.getChildCount() == 5);
        assertEquals(List.of("day", "Noon", "Morning", "day", "Yesterday"), texts(history.historyList));

        rowWithText(history.historyList, R.id.searchHistoryTitle, "Morning")
                .findViewById(R.id.searchHistoryDeleteRow).performClick();
        // Deleting Morning leaves Noon in today's group, so that day row stays and the count drops
        // to four.
        waitFor(() -> history.historyList.getChildCount() == 4);
        assertEquals(List.of("day", "Noon", "day", "Yesterday"), texts(history.historyList));

        // Clicking a row's text layout posts that row's go-to URL.
        rowWithText(history.historyList, R.id.searchHistoryTitle, "Noon")
                .findViewById(R.id.searchHistoryImageTextLayout).performClick();
        assertEquals(List.of("http://127.0.0.1:8686/n"), launchedUrls);

        // Clearing empties both the list and the table, so getFirstSearchHistory returns null.
        history.clearHistory.performClick();
        waitFor(() -> history.historyList.getChildCount() == 0);
        assertNull(DbManager.getHistoryManager().getFirstSearchHistory());
    }

    /**
     * Each switch is tagged with its SettingDefinition; the lookup returns null when the screen
     * shows no control for that setting.
     */
    private static SwitchCompat settingSwitch(SettingsActivity settings, SettingDefinition definition) {
        return settings.settingsContainer.findViewWithTag(definition);
    }

    @Test
    public void settingsSwitchPersistsAndQaSettingIsEdited() {
        SettingsActivity settings = start(
                com.fennenex.activ.browser.ui.activity.SettingsActivity.class,
                ApplicationHelper.getBrandHelper().createSettingsIntent());
        SwitchCompat popups = settingSwitch(settings, SettingDefinition.BLOCK_POPUPS);
        assertEquals("Block pop-ups", popups.getText().toString());
        assertTrue(popups.isChecked());
        // Cookies are not on the main screen; they appear on the privacy screen below.
        assertNull(settingSwitch(settings, SettingDefinition.ALLOW_COOKIES));
        // The click writes the setting at once, and a freshly started settings screen then shows
        // the switch unchecked.
        popups.performClick();
        assertFalse(SettingsManager.getInstance().readBoolean(SettingDefinition.BLOCK_POPUPS));
        assertFalse(settingSwitch(start(com.fennenex.activ.browser.ui.activity.SettingsActivity.class,
                ApplicationHelper.getBrandHelper().createSettingsIntent()), SettingDefinition.BLOCK_POPUPS).isChecked());

        // The privacy row starts PrivacySettingsActivity; that intent is fed to start, and its
        // container holds five children.
        settings.privacy.performClick();
        PrivacySettingsActivity privacy = start(
                com.fennenex.activ.browser.ui.activity.PrivacySettingsActivity.class, nextStarted(settings));
        assertEquals(5, privacy.settingsContainer.getChildCount());
        settingSwitch(privacy, SettingDefinition.ALLOW_COOKIES).performClick();
        assertFalse(SettingsManager.getInstance().readBoolean(SettingDefinition.ALLOW_COOKIES));

        QaSettings qa = start(
                com.fennenex.activ.browser.ui.activity.QaSettings.class,
                ApplicationHelper.getBrandHelper().createQaSettingsIntent());
        // The QA field is found by its SettingDefinition tag; save writes the edited text back to
        // settings.
        EditText endpoint = qa.qaSettingsContainer.findViewWithTag(SettingDefinition.END_POINT_PRODUCTION);
        assertEquals("http://127.0.0.1:8686/config", endpoint.getText().toString());
        endpoint.setText("http://127.0.0.1:9999/config");
        qa.save.performClick();
        assertEquals("http://127.0.0.1:9999/config",
                SettingsManager.getInstance().readString(SettingDefinition.END_POINT_PRODUCTION));
    }

    @Test
    public void feedbackSendsMailWithItsParts() throws Exception {
        // Registers two fake apps: the share app handles SEND of any type, the mail app at first
        // handles only SENDTO with mailto.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ComponentName shareApp = new ComponentName("org.example.share", "org.example.share.Share");
        packageManager.addActivityIfNotPresent(mailApp);
        packageManager.addActivityIfNotPresent(shareApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        packageManager.addIntentFilterForActivity(shareApp, send);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(mailApp, sendTo);
        // The event name recorded here is expected later in the mail body.
        DbManager.getAnalyticsManager().addTestEvent(Analytics.EVENT_ABOUT_PRESSED.createEvent());

        FeedbackActivity feedback = start(
                com.fennenex.activ.browser.ui.activity.FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.fennenex.activ.browser.ui.activity.FeedbackActivity.class));
        // No mail app takes the screenshot: the user is told, and nothing starts.
        clickText(feedback, "Send");
        assertEquals(feedback.getString(R.string.ntent_feedback_no_email), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(feedback));

        // Once the mail app also handles SEND, sending goes ahead; the description fills the body
        // and the complaint box sets the subject.
        packageManager.addIntentFilterForActivity(mailApp, send);
        feedback.mDescription.setText("Pages load slowly");
        feedback.mComplaint.setChecked(true);
        clickText(feedback, "Send");

        // Each send starts a chooser that wraps a SEND intent pinned to the mail app's package.
        Intent chooser = nextStarted(feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("org.example.mail", mail.getPackage());
        assertArrayEquals(new String[]{"feedback@fennenex.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Complaint", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the description and also holds the app version, network status and
        // the analytics event recorded above.
        assertTrue(body, body.startsWith("Pages load slowly"));
        assertTrue(body, body.contains("Application Version: 1.0"));
        assertTrue(body, body.contains("Network Status"));
        assertTrue(body, body.contains("EVENT_ABOUT_PRESSED"));
        // With the screenshot switch on, the screenshot is attached as a content URI stream.
        assertEquals(Uri.parse("content://com.fennenex.browser/files/screenshot.png"),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // Without the screenshot switch no stream goes with the mail.
        feedback.mScreenshot.performClick();
        // Each send starts a new chooser, which nextStarted reads in turn.
        clickText(feedback, "Send");
        assertNull(((Intent) nextStarted(feedback).getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM));

        // Nor from a deep link, where the switch is off and locked.
        FeedbackActivity deepLinked = start(com.fennenex.activ.browser.ui.activity.FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.fennenex.activ.browser.ui.activity.FeedbackActivity.class)
                        .putExtra(FeedbackActivity.EXTRA_IS_DEEPLINK, true));
        // The deep-link extra starts the screen with the screenshot switch off.
        assertFalse(deepLinked.mScreenshot.isChecked());
        clickText(deepLinked, "Send");
        assertNull(((Intent) nextStarted(deepLinked).getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aboutLinksPostTheirUrls() {
        AboutActivity about = start(
                com.fennenex.activ.browser.ui.activity.AboutActivity.class,
                ApplicationHelper.getBrandHelper().createAboutIntent());
        // Each link posts its URL in click order and starts the browser once, so three started
        // intents are read back in that order.
        about.termsAndConditions.performClick();
        about.privacyPolicy.performClick();
        about.license.performClick();
        assertEquals(List.of("http://127.0.0.1:8686/terms.html", "http://127.0.0.1:8686/privacy.html",
                "http://127.0.0.1:8686/licenses.html"), launchedUrls);
        for (int i = 0; i < 3; i++) {
            assertEquals("com.fennenex.activ.browser.ui.activity.BrowserActivity",
                    nextStarted(about).getComponent().getClassName());
        }
        // The version row starts VersionActivity; started with that intent, it shows "1.0".
        about.version.performClick();
        Intent version = nextStarted(about);
        assertEquals("com.fennenex.activ.browser.ui.activity.VersionActivity", version.getComponent().getClassName());
        VersionActivity versionActivity = start(com.fennenex.activ.browser.ui.activity.VersionActivity.class, version);
        assertEquals("1.0", versionActivity.version.getText().toString());
    }
}
