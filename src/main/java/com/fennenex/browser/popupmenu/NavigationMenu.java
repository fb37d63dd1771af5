/*
 * Each show builds a fresh vertical list of TextViews, pairing every MenuClick in rows with the
 * string at the same index in titles. The list goes into a focusable PopupWindow at the top end of
 * the anchor's window. A tap dismisses that popup, then hands the tapped view to its row.
 */
package com.fennenex.browser.popupmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.popupmenu.menurows.MenuBookmark;
import com.fennenex.browser.popupmenu.menurows.MenuClick;
import com.fennenex.browser.popupmenu.menurows.MenuFeedback;
import com.fennenex.browser.popupmenu.menurows.MenuHelp;
import com.fennenex.browser.popupmenu.menurows.MenuQaSettings;
import com.fennenex.browser.popupmenu.menurows.MenuRequestDesktop;
import com.fennenex.browser.popupmenu.menurows.MenuSearchHistory;
import com.fennenex.browser.popupmenu.menurows.MenuSettings;
import com.fennenex.browser.popupmenu.menurows.MenuShare;

import org.chromium.chrome.browser.tab.Tab;

/**
 * The overflow menu: one row per MenuClick, titled by its runtime title or else its own title,
 * enabled as it says, told the tab when shown and the row's view when tapped.
 */
public class NavigationMenu {

    /** Provides the tab the menu is shown over. */
    public interface TabProvider {
        Tab getActiveTab();
    }

    private final Context context;
    private final TabProvider tabProvider;
    private final MenuClick[] rows = {new MenuBookmark(), new MenuSearchHistory(), new MenuSettings(),
            new MenuShare(), new MenuRequestDesktop(), new MenuHelp(), new MenuFeedback(), new MenuQaSettings()};
    /**
     * Keep one string per row, in the same order: it is read only when a row's runtime title is
     * null, and a missing index then throws ArrayIndexOutOfBoundsException.
     */
    private final int[] titles = {R.string.ntent_menu_bookmarks, R.string.ntent_menu_history,
            R.string.ntent_menu_settings, R.string.ntent_menu_share, R.string.ntent_menu_remote_desktop,
            R.string.ntent_menu_help, R.string.ntent_menu_feedback, R.string.ntent_menu_qa_settings};
    /**
     * Replaced on each show; the click listeners read it at tap time, after it has been assigned
     * below.
     */
    private PopupWindow popup;

    public NavigationMenu(Context context, TabProvider tabProvider) {
        this.context = context;
        this.tabProvider = tabProvider;
    }

    public void show(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(context.getResources().getColor(R.color.white));
        // 12 dp in pixels: at density 2.0 this is 24 px top and bottom, doubled to 48 px at the
        // sides.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        Tab tab = tabProvider.getActiveTab();
        for (int i = 0; i < rows.length; i++) {
            final MenuClick row = rows[i];
            // onShown runs before the title and clickability are read, so a row can base both on
            // the current tab.
            row.onShown(tab);
            TextView rowView = new TextView(context);
            rowView.setPadding(padding * 2, padding, padding * 2, padding);
            rowView.setTextColor(context.getResources().getColor(R.color.black));
            String title = row.getRuntimeTitle();
            rowView.setText(title != null ? title : context.getString(titles[i]));
            rowView.setEnabled(row.isClickable());
            // Disabled rows are also drawn at 40% opacity.
            rowView.setAlpha(row.isClickable() ? 1f : 0.4f);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed before the row acts, so anything the row opens appears
                    // with the menu already gone.
                    popup.dismiss();
                    row.clicked(v);
                }
            });
            list.addView(rowView);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Offsets 0,0 with TOP | END place it at the top end corner of the window holding anchor,
        // not beside the anchor view itself.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
    }

}
