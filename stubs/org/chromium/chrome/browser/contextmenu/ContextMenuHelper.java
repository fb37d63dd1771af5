// Stand-in for Chromium's ContextMenuHelper: a host class that is not rebuilt here. Shows a view's
// context menu, has the populator fill it and hands each chosen item back to the populator.
package org.chromium.chrome.browser.contextmenu;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

public class ContextMenuHelper implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    private ChromeContextMenuPopulator mPopulator;
    private ContextMenuParams mParams;
    private View mView;

    public void setPopulator(ChromeContextMenuPopulator populator) {
        mPopulator = populator;
    }

    /** False when no populator is set or the view shows no menu. */
    public boolean showContextMenu(View view, ContextMenuParams params) {
        if (mPopulator == null) {
            return false;
        }
        mView = view;
        mParams = params;
        view.setOnCreateContextMenuListener(this);
        return view.showContextMenu();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mPopulator.buildContextMenu(menu, v.getContext(), mParams);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return mPopulator.onItemSelected(this, mParams, item.getItemId());
    }

    void shareImage(String srcUrl) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, srcUrl);
        mView.getContext().startActivity(Intent.createChooser(share, null));
    }
}
