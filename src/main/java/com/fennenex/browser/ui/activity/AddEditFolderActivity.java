/*
 * Lets the user name a folder and pick its parent from a spinner, then creates the folder, or
 * renames and moves it when an edit id was passed. The two ids are read from the extras before
 * onCreate's body runs. onCreate then resolves a missing parent to the root, asks FolderManager
 * for the folders that may be chosen, and fills the spinner when they arrive. save() maps the
 * spinner position back to mFolders, so both must come from the same list, and the screen closes
 * only after FolderManager reports success.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennenex.browser.R;
import com.fennenex.browser.bookmarks.folder.Folder;
import com.fennenex.browser.bookmarks.folder.FolderManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.ArrayList;

/**
 * Adds a folder (name, parent folder), or renames/moves the one whose id is passed. A name that
 * the parent already holds is refused.
 */
@ContentView("ntent_activity_add_edit_folder")
public class AddEditFolderActivity extends BaseActivity {

    public static final String EXTRA_EDIT_FOLDER_ID = "EXTRA_EDIT_FOLDER_ID";

    @InjectView("folderNameEt")
    EditText mFolderName;
    @InjectView("folderParentSpinner")
    Spinner mParentSpinner;
    @InjectView("folderSave")
    View mSave;

    /**
     * -1 means no parent was passed; onCreate replaces it with the root folder's id before the
     * folder list is requested.
     */
    int parentId = -1;
    /**
     * -1 means a new folder is added; any id of zero or more switches both onCreate and save() to
     * editing.
     */
    int editFolderId = -1;
    /**
     * Stays empty until the folder list arrives, which is what makes save() do nothing when tapped
     * earlier.
     */
    ArrayList<Folder> mFolders = new ArrayList<>();

    @Override
    protected void handleIntentExtras(Bundle extras) {
        parentId = extras.getInt(BookmarksActivity.EXTRA_FOLDER_ID, -1);
        editFolderId = extras.getInt(EXTRA_EDIT_FOLDER_ID, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (parentId < 0) {
            parentId = DbManager.getFolderManager().getRootFolder().getFolderId();
        }
        ReceiveListener<ArrayList<Folder>> foldersListener = new ReceiveListener<ArrayList<Folder>>() {
            @Override
            public void onReceive(ArrayList<Folder> folders) {
                // Kept so save() can turn the spinner position back into a Folder; parentId is the
                // passed or root id, so an edited folder shows its current parent selected.
                mFolders = folders;
                showFolders(mParentSpinner, folders, parentId);
            }
        };
        if (editFolderId >= 0) {
            // A folder can't move into itself or below itself.
            Folder folder = DbManager.getFolderManager().getFolderFromFolderId(editFolderId);
            // The views are usable here because super.onCreate has already set the layout and
            // injected them.
            mFolderName.setText(folder.getFolderName());
            DbManager.getFolderManager().getAllSortedFoldersExceptDependants(folder, foldersListener);
        } else {
            DbManager.getFolderManager().getAllSortedFolders(foldersListener);
        }

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        final String name = mFolderName.getText().toString().trim();
        // A blank name, or a tap before the folder list has loaded, is ignored without any
        // message.
        if (name.isEmpty() || mFolders.isEmpty()) {
            return;
        }
        // The positions match because showFolders adds one name per folder, in this list's order.
        Folder parent = mFolders.get(mParentSpinner.getSelectedItemPosition());
        // Told on a pool thread.
        FolderManager.SavedListener listener = new FolderManager.SavedListener() {
            @Override
            public void wasSaved(final boolean saved) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with the typed text, e.g. "Work" shows
                        // the already-exists message containing "Work".
                        if (saved) {
                            finish();
                        } else {
                            Toast.makeText(AddEditFolderActivity.this,
                                    getString(R.string.ntent_folder_already_exists, name), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        if (editFolderId >= 0) {
            DbManager.getFolderManager().updateFolder(editFolderId, name, parent, listener);
        } else {
            DbManager.getFolderManager().saveFolder(name, parent, listener);
        }
    }

    /** Lists the folders' names in the spinner, with the given folder selected. */
    static void showFolders(Spinner spinner, ArrayList<Folder> folders, long selectedFolderId) {
        ArrayList<String> names = new ArrayList<>();
        for (Folder folder : folders) {
            names.add(folder.getFolderName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The loop doesn't stop at a match, so with several matches the last one stays selected;
        // with none the spinner keeps its default selection.
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getFolderId() == selectedFolderId) {
                spinner.setSelection(i);
            }
        }
    }
}
