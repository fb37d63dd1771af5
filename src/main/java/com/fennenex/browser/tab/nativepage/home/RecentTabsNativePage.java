/*
 * Extends the most visited page with a vertical recent tabs holder placed in the home page
 * content. setUpContent reads entries from the current tab's navigation controller and then clears
 * the holder. setUpRecents adds one row holding an image of a tab's thumbnail, built by
 * bitmapToDrawable, and registers a thumbnail store listener that replaces the image when that
 * tab's thumbnail is added or updated. The page's own thumbnail listener methods do nothing.
 */
package com.fennenex.browser.tab.nativepage.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennenex.browser.tab.TabThumbnailStore;
import com.fennenex.browser.tab.nativepage.NativeTabState;

import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Home page native page which manages the recent tabs section.
 */
public class RecentTabsNativePage extends MostVisitedNativePage implements TabThumbnailStore.ThumbnailStoreListener {

    /**
     * Created in onInflate as a new row under homepageContentContainer. It is then made vertical
     * so that the rows from setUpRecents stack.
     */
    private ViewGroup recentTabsHolder;

    public RecentTabsNativePage(Context context, Tab tab,
                                Map<String, Object> properties, NativeTabState tabState) {
        super(context, tab, properties, tabState);
    }

    @Override
    public void onInflate() {
        super.onInflate();
        // The recent tabs section: a vertical holder under the home page's content.
        recentTabsHolder = getNewRow(homepageContentContainer);
        ((LinearLayout) recentTabsHolder).setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    public void setUpContent() {

        Tab tab = getCurrentTab();

        // One less than the last committed index: a last index of 5 gives 4, so the entries at 4
        // and 3 are read.
        int maxSize = getCurrentTab().getWebContents().getNavigationController().getLastCommittedEntryIndex() - 1;
        tab.getWebContents().getNavigationController().getEntryAtIndex(maxSize);
        tab.getWebContents().getNavigationController().getEntryAtIndex(maxSize - 1);

        recentTabsHolder.removeAllViews();
    }

    @Override
    public void onThumbnailAdded(int id, Bitmap bitmap) {
        // ignore
    }

    @Override
    public void onThumbnailRemoved(int id) {
        // ignore
    }

    @Override
    public void onThumbnailUpdated(int id, Bitmap bitmap) {
        // ignore
    }

    /**
     * tabToLoad is the tab id that the listener below compares against, and thumbnailSize is the
     * side of the square image in pixels.
     */
    private void setUpRecents(final int tabToLoad, final int thumbnailSize) {
        getCurrentTab().getTabModelSelector().getModel(getCurrentTab().isIncognito());

        LinearLayout row = getNewRow(recentTabsHolder);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 1;

        final ImageView view = new ImageView(getContext());
        // A tab with no stored thumbnail yields a null drawable, so the image stays empty until
        // the listener supplies one.
        view.setImageDrawable(bitmapToDrawable(TabThumbnailStore.getThumbnailForTab(tabToLoad), thumbnailSize, getContext()));
        // keep the image in sync with the thumbnail of the loaded tab
        TabThumbnailStore.addListener(new TabThumbnailStore.ThumbnailStoreListener() {
            @Override
            public void onThumbnailAdded(int id, Bitmap bitmap) {
                if (id == tabToLoad) {
                    view.setImageDrawable(bitmapToDrawable(bitmap, thumbnailSize, getContext()));
                }
            }

            @Override
            public void onThumbnailRemoved(int id) {
            }

            @Override
            public void onThumbnailUpdated(int id, Bitmap bitmap) {
                if (id == tabToLoad) {
                    view.setImageDrawable(bitmapToDrawable(bitmap, thumbnailSize, getContext()));
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        row.addView(view, p);
    }

    /**
     * Returns null for a null bitmap. Otherwise the bitmap is scaled with filtering to size by
     * size, without keeping its aspect ratio, and the border layer is drawn on top of it.
     */
    final Drawable bitmapToDrawable(Bitmap bitmap, int size, Context context) {

        if (bitmap == null)
            return null;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), scaledBitmap);

        GradientDrawable borderShape = new GradientDrawable();
        borderShape.setShape(GradientDrawable.RECTANGLE);
        // The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two top corners are rounded, with 8 px.
        borderShape.setCornerRadii(new float[] { 8,8,8,8,0,0,0,0});
        // A transparent fill lets the bitmap show through, so only the 3 px black stroke is
        // visible.
        borderShape.setColor(Color.TRANSPARENT);
        borderShape.setStroke(3, Color.BLACK);

        Drawable [] drawable = new Drawable[]{bitmapDrawable, borderShape};
        return new LayerDrawable(drawable);
    }
}
