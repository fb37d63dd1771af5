/*
 * Shows one bookmark folder as a list of rows and lets the user open, edit, add or delete the
 * folders and bookmarks in it. The folder id arrives in the extras. onResume reads the folder, its
 * child folders and its bookmarks on NtentThreadPool and hands them to showFolder on the UI
 * thread, which rebuilds every row. Each row's click, long click and delete button either start
 * other screens through the brand helper's intents, passing folder and bookmark ids as extras, or
 * remove the entry.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.bookmarks.bookmark.Bookmark;
import com.fennenex.browser.bookmarks.folder.Folder;
import com.fennenex.browser.bookmarks.folder.FolderManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;

import java.util.ArrayList;

/**
 * One bookmark folder: its folders first, then its bookmarks. A folder opens in its own screen, a
 * bookmark opens its page in the browser. Without a folder id extra the root folder is shown.
 */
@ContentView("ntent_activity_bookmarks")
public class BookmarksActivity extends BaseActivity {

    public static final String EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID";
    public static final String EXTRA_BOOKMARK_ID = "EXTRA_BOOKMARK_ID";

    @InjectView("titleName")
    TextView titleName;
    @InjectView("bookmarksList")
    ViewGroup bookmarksList;
    @InjectView("bookmarksAddBookmark")
    View addBookmark;
    @InjectView("bookmarksAddFolder")
    View addFolder;

    /**
     * -1 until showFolder stores the shown folder's real id, so after the first load the add
     * buttons pass the root's id rather than -1.
     */
    int folderId = -1;

    @Override
    protected void handleIntentExtras(Bundle extras) {
        folderId = extras.getInt(EXTRA_FOLDER_ID, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the buttons are wired here; the rows are built in onResume, which runs after
        // onCreate.
        addBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown folder goes along as EXTRA_FOLDER_ID so the new bookmark starts out in
                // it.
                startActivity(ApplicationHelper.getBrandHelper().createAddEditBookmarkIntent()
                        .putExtra(EXTRA_FOLDER_ID, folderId));
            }
        });
        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddEditFolderActivity reads this extra as its preselected parent, so the new
                // folder goes under the shown one unless the user picks another.
                startActivity(ApplicationHelper.getBrandHelper().createAddEditFolderIntent()
                        .putExtra(EXTRA_FOLDER_ID, folderId));
            }
        });
    }

    /**
     * Read again each time the screen shows, so folders and bookmarks added meanwhile appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NtentThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A negative id means the root; all database reads happen here, off the UI thread.
                final Folder folder = folderId < 0 ? DbManager.getFolderManager().getRootFolder()
                        : DbManager.getFolderManager().getFolderFromFolderId(folderId);
                final ArrayList<Folder> folders = DbManager.getFolderManager().getChildrenFolders(folder.getFolderId());
                final ArrayList<Bookmark> bookmarks = DbManager.getBookmarkManager().getBookmarksFromFolderId(folder.getFolderId());
                // Views may only be changed on the UI thread, so the results are handed back
                // there.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFolder(folder, folders, bookmarks);
                    }
                });
            }
        });
    }

    void showFolder(Folder folder, ArrayList<Folder> folders, ArrayList<Bookmark> bookmarks) {
        // Stores the real id so later intents from this screen carry it.
        folderId = folder.getFolderId();
        titleName.setText(folder.getFolderName());
        // Cleared first because onResume runs on every return to the screen; without this the rows
        // would repeat.
        bookmarksList.removeAllViews();
        // Folder rows come before bookmark rows because inflateRow appends in call order.
        for (Folder child : folders) {
            addFolderRow(child);
        }
        for (Bookmark bookmark : bookmarks) {
            addBookmarkRow(bookmark);
        }
    }

    private View inflateRow(String title) {
        // Inflated against the list so the row gets fitting layout params, but attached only by
        // the addView below.
        View row = LayoutInflater.from(this).inflate(R.layout.ntent_row_bookmark, bookmarksList, false);
        ((TextView) row.findViewById(R.id.bookmarkRowTitle)).setText(title);
        bookmarksList.addView(row);
        return row;
    }

    private void addFolderRow(final Folder folder) {
        // The title goes through a string resource so folder rows read differently from bookmark
        // rows.
        final View row = inflateRow(getString(R.string.ntent_bookmarks_folder_row, folder.getFolderName()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another instance of this screen for the child folder; Back returns here,
                // and onResume reloads.
                startActivity(ApplicationHelper.getBrandHelper().createBookmarksIntent()
                        .putExtra(EXTRA_FOLDER_ID, folder.getFolderId()));
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The folder's parent goes as EXTRA_FOLDER_ID so the edit screen preselects where
                // the folder is now.
                startActivity(ApplicationHelper.getBrandHelper().createAddEditFolderIntent()
                        .putExtra(EXTRA_FOLDER_ID, folder.getParentId())
                        .putExtra(AddEditFolderActivity.EXTRA_EDIT_FOLDER_ID, folder.getFolderId()));
                // Returning true consumes the long click so the plain click doesn't fire as well.
                return true;
            }
        });
        row.findViewById(R.id.bookmarkRowDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbManager.getFolderManager().removeFolder(folder, new FolderManager.Removed() {
                    @Override
                    public void wasRemoved() {
                        // The row leaves the list only once FolderManager reports the removal.
                        bookmarksList.removeView(row);
                    }
                });
            }
        });
    }

    private void addBookmarkRow(final Bookmark bookmark) {
        final View row = inflateRow(bookmark.getBookmarkName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in AboutActivity: the browser is brought up, then told the page to load.
                startActivity(ApplicationHelper.getBrandHelper().createBrowserIntent());
                // BrowserActivity.onLaunchUrl receives this event and loads the address in its
                // current tab.
                OttoBus.getInstance().post(new LaunchURLEvent(BookmarksActivity.this, bookmark.getBookmarkUrl()));
                // Finishing keeps this list from staying under the browser.
                finish();
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The bookmark's own folder and id tell the edit screen which bookmark to change.
                startActivity(ApplicationHelper.getBrandHelper().createAddEditBookmarkIntent()
                        .putExtra(EXTRA_FOLDER_ID, bookmark.getFolderId())
                        .putExtra(EXTRA_BOOKMARK_ID, bookmark.getBookmarkId()));
                return true;
            }
        });
        row.findViewById(R.id.bookmarkRowDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike folder rows, the bookmark row is removed at once, without waiting for the
                // database.
                DbManager.getBookmarkManager().removeBookmark(bookmark);
                bookmarksList.removeView(row);
            }
        });
    }
}
