/*
 * Adds a bookmark or edits an existing one. handleIntentExtras takes the folder and bookmark ids,
 * onCreate fills the fields and folder spinner through database callbacks, and save runs on tap.
 * An edit updates the loaded bookmark and finishes at once. A new bookmark goes through
 * saveBookmark, with a toast naming the folder, and the screen closes only if the bookmark did not
 * already exist.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennenex.browser.R;
import com.fennenex.browser.bookmarks.bookmark.Bookmark;
import com.fennenex.browser.bookmarks.bookmark.OnBookmarkResult;
import com.fennenex.browser.bookmarks.bookmark.SavedListener;
import com.fennenex.browser.bookmarks.folder.Folder;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.ArrayList;

/**
 * Adds a bookmark (address, name, folder), or edits the one whose id is passed. An address that
 * is already bookmarked is refused and the user is told in which folder it is.
 */
@ContentView("ntent_activity_add_edit_bookmark")
public class AddEditBookmarkActivity extends BaseActivity {

    @InjectView("urlEt")
    EditText mUrlEt;
    @InjectView("urlTitleEt")
    EditText mUrlTitleEt;
    @InjectView("bookmarkFolderSpinner")
    Spinner mFolderSpinner;
    @InjectView("bookmarkSave")
    View mSave;

    /**
     * -1 means no id was passed; onCreate then uses the last saved folder's id as the preselection
     * for showFolders.
     */
    long folderId = -1;
    long bookmarkId = -1;
    /**
     * Non-null only after the bookmark for bookmarkId has loaded; save checks it to choose an
     * update over an insert.
     */
    Bookmark mBookmark;
    /**
     * The spinner's folders in the same order, so a spinner position indexes this list; it stays
     * empty until the folders load, and until then save does nothing.
     */
    ArrayList<Folder> mFolders = new ArrayList<>();

    @Override
    protected void handleIntentExtras(Bundle extras) {
        folderId = extras.getInt(BookmarksActivity.EXTRA_FOLDER_ID, -1);
        bookmarkId = extras.getInt(BookmarksActivity.EXTRA_BOOKMARK_ID, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (folderId < 0) {
            folderId = DbManager.getBookmarkManager().getLastSavedFolderId();
        }
        // Only an edit loads a bookmark; its address and name fill the fields when it arrives.
        if (bookmarkId >= 0) {
            DbManager.getBookmarkManager().getBookmarkFromDb(bookmarkId, new ReceiveListener<Bookmark>() {
                @Override
                public void onReceive(Bookmark bookmark) {
                    mBookmark = bookmark;
                    mUrlEt.setText(bookmark.getBookmarkUrl());
                    mUrlTitleEt.setText(bookmark.getBookmarkName());
                }
            });
        }
        DbManager.getFolderManager().getAllSortedFolders(new ReceiveListener<ArrayList<Folder>>() {
            @Override
            public void onReceive(ArrayList<Folder> folders) {
                mFolders = folders;
                AddEditFolderActivity.showFolders(mFolderSpinner, folders, folderId);
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        String url = mUrlEt.getText().toString().trim();
        String name = mUrlTitleEt.getText().toString().trim();
        // An empty address, or folders that have not loaded yet, leave save without effect and
        // keep the screen open.
        if (url.isEmpty() || mFolders.isEmpty()) {
            return;
        }
        // A blank name falls back to the address: "example.com" with no name is stored under the
        // name "example.com".
        if (name.isEmpty()) {
            name = url;
        }
        int destinationFolderId = mFolders.get(mFolderSpinner.getSelectedItemPosition()).getFolderId();
        if (mBookmark != null) {
            DbManager.getBookmarkManager().updateBookmark(mBookmark, url, name, destinationFolderId);
            finish();
            return;
        }
        DbManager.getBookmarkManager().saveBookmark(url, name, destinationFolderId, new SavedListener() {
            @Override
            public void onSuccess(OnBookmarkResult result, String folderName) {
                // An existing address keeps the screen open and the toast shows the folder that
                // holds it; any other result shows the target folder and finishes.
                if (result == OnBookmarkResult.BOOKMARK_ALREADY_EXISTS) {
                    Toast.makeText(AddEditBookmarkActivity.this,
                            getString(R.string.ntent_bookmark_already_exists, folderName), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddEditBookmarkActivity.this,
                            getString(R.string.ntent_bookmark_added, folderName), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
