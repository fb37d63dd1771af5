package com.fennenex.browser.popupmenu.menurows;

import android.view.View;

import org.chromium.chrome.browser.tab.Tab;

/**
 * A row of the navigation menu.
 */
public interface MenuClick {
    /** The row was tapped; the view is the row's TextView. */
    void clicked(View v);

    /** The title to show, or null for the row's own title. */
    String getRuntimeTitle();

    boolean isClickable();

    /** The menu is shown over this tab (null when there is none). */
    void onShown(Tab tab);
}
