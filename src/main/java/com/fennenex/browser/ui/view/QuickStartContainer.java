/*
 * Lays out the home page's favourite tiles in a fixed-width grid and lets the user reorder them by
 * drag and drop. One DragHandler listens on the container and on every tile, and keeps its drag
 * state in the container's fields dropIndex, isHandlingDrag and maybeUnwinding. While a tile is
 * dragged, entering another tile records that tile's index and animateShuffle slides the tiles in
 * between by translation only. When the drag ends, the handler rewrites the display orders of the
 * affected entries and stores them through the quick start manager. It then posts a move of the
 * dragged view to its new child index and clears every offset.
 */
package com.fennenex.browser.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.ui.view.interfaces.GetQuickNav;
import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.LinkedList;
import java.util.List;

/**
 * The home page's favourite tiles in a grid of COLUMNS columns. A tile dragged over another
 * shuffles the tiles in between (animateShuffle) and, dropped, takes that slot; DragHandler stores
 * the new order.
 */
public class QuickStartContainer extends ViewGroup {
    /**
     * Drives the column math in onMeasure, onLayout and animateShuffle alike.
     */
    private static final int COLUMNS = 4;

    /** Index of the tile the drag is over, -1 for none. */
    int dropIndex = -1;
    /**
     * Set on DRAG_STARTED and cleared by the first DRAG_ENDED that is handled, so the reorder is
     * written once even though the container and every tile receive that event.
     */
    boolean isHandlingDrag;
    /** A drag left a tile and no other was entered yet. */
    boolean maybeUnwinding;

    /**
     * One instance serves the container and all tiles, so every callback shares the drag state
     * kept on this container.
     */
    private final DragHandler dragHandler = new DragHandler(this);
    /**
     * Set in onMeasure and reused by onLayout and animateShuffle, so they stay zero until the
     * first measure pass.
     */
    private int cellWidth;
    private int cellHeight;

    public QuickStartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Listening on the container itself is what delivers DRAG_STARTED and DRAG_ENDED here; the
        // handler ignores the container's own ENTERED and EXITED events.
        setOnDragListener(dragHandler);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Also runs when a dropped tile is re-added at its new index, so that tile keeps receiving
        // drag events.
        child.setOnDragListener(dragHandler);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops the remainder, e.g. a width of 1081 gives cells of 270 with 1
        // pixel left unused at the right.
        cellWidth = width / COLUMNS;
        cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Every row uses the tallest tile's height, so the grid stays aligned even when titles
            // wrap to different heights.
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        // Rounds up to whole rows: 9 tiles give (9 + 3) / 4 = 3 rows, and no tiles give a height
        // of 0.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, rows * cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % COLUMNS) * cellWidth;
            int top = (i / COLUMNS) * cellHeight;
            // Each tile sits at the top of its cell with its own measured height, not stretched to
            // cellHeight.
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
        }
    }

    /**
     * Shows the dragged tile in slot index and moves each tile between its own slot and index one
     * slot towards the dragged tile's own slot. Only the tiles' offsets change, not their order;
     * index -1 puts every tile back in its own slot.
     */
    void animateShuffle(View dragged, int index) {
        // indexOfChild gives -1 for a null or foreign view, which sends every tile back to its own
        // slot just as index -1 does.
        int from = indexOfChild(dragged);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int slot = i;
            if (index >= 0 && from >= 0) {
                if (child == dragged) {
                    slot = index;
                } else if (from < index && i > from && i <= index) {
                    slot = i - 1;
                } else if (from > index && i >= index && i < from) {
                    slot = i + 1;
                }
            }
            // The offset is the slot's grid position minus the child's own. Dragging child 1 to
            // index 3 moves children 2 and 3 to slots 1 and 2. Across rows, child 4 moved to slot
            // 3 gets x = (3 - 0) * cellWidth and y = (0 - 1) * cellHeight.
            child.animate().translationX((slot % COLUMNS - i % COLUMNS) * cellWidth)
                    .translationY((slot / COLUMNS - i / COLUMNS) * cellHeight);
        }
    }

static class DragHandler implements View.OnDragListener {
    final QuickStartContainer container;
    private Handler handler;

    DragHandler(QuickStartContainer container) {
        this.container = container;
        // The no-argument Handler runs posted work on the looper of the thread that builds the
        // view.
        this.handler = new Handler();
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Returning false here, or on an unmatched label below, means this view gets no further
        // events for this drag.
        if (!(event.getLocalState() instanceof View))
            return false;
        switch (event.getAction()) {
        default:
            break;
        case DragEvent.ACTION_DRAG_STARTED:
            if (!event.getClipDescription().getLabel().equals("url")) {
                return false;
            }
            // Clears any index left over from an earlier drag before any tile is entered.
            this.container.dropIndex = -1;
            this.container.isHandlingDrag = true;
            break;
        case DragEvent.ACTION_DRAG_ENTERED:
            if (view != this.container) {
                // A tile with no entry accepts the drag but never becomes a drop target, so the
                // shuffle and dropIndex stay as they were.
                if ((view instanceof GetQuickNav) && (((GetQuickNav) view).getQuickNav() == null)) {
                    return true;
                }
                this.container.maybeUnwinding = false;
                // Remembers the hovered tile's child index, which DRAG_ENDED uses to compute the
                // order change and the final position.
                this.container.dropIndex = this.container.indexOfChild(view);
                this.container.animateShuffle((View) event.getLocalState(), this.container.dropIndex);
            }
            break;
        case DragEvent.ACTION_DRAG_EXITED:
            if (view != this.container) {
                this.container.dropIndex = -1;
                // Exiting one tile is usually followed at once by entering the next. The reset is
                // therefore delayed by 1 ms and skipped if an ENTERED clears maybeUnwinding first,
                // which avoids the tiles snapping back between neighbours.
                if (!this.container.maybeUnwinding) {
                    this.container.maybeUnwinding = true;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // No tile was entered since the exit: the tiles go back to their own slots.
                            if (container.maybeUnwinding) {
                                container.maybeUnwinding = false;
                                container.animateShuffle(null, -1);
                            }
                        }
                    }, 1L);
                }
            }
            break;
        case DragEvent.ACTION_DRAG_ENDED:
            // Only the first receiver of DRAG_ENDED does the work, because it clears
            // isHandlingDrag at the end.
            if (this.container.isHandlingDrag) {
                View localState = (View) event.getLocalState();
                // Child indices are still the pre-drag order here, because animateShuffle only
                // changed offsets.
                int childIndex = this.container.indexOfChild(localState);
                if (this.container.dropIndex != -1) {
                    boolean movingDown;
                    if (childIndex < this.container.dropIndex)
                        movingDown = true;
                    else
                        movingDown = false;
                    // The orders of the tiles in this range are consecutive, from the first
                    // tile's to the last tile's. Moving position 1 to 3 of tiles with orders
                    // 5,6,7 turns them into 7,5,6; moving 3 to 1 turns them into 6,7,5.
                    int min = Math.min(this.container.dropIndex, childIndex);
                    int max = Math.max(this.container.dropIndex, childIndex);
                    int minOrder = ((GetQuickNav) this.container.getChildAt(min)).getQuickNav().getDisplayOrder();
                    int maxOrder = ((GetQuickNav) this.container.getChildAt(max)).getQuickNav().getDisplayOrder();
                    List<QuickNav> list = new LinkedList<>();
                    for (int position = min; position <= max; position++) {
                        GetQuickNav child = (GetQuickNav) this.container.getChildAt(position);
                        // Tiles without an entry are skipped, so only entries with real orders are
                        // rewritten and saved.
                        if ((child != null) && (child.getQuickNav() != null)) {
                            QuickNav quickNav = child.getQuickNav();
                            if ((movingDown) && (quickNav.getDisplayOrder() == minOrder)) {
                                quickNav.setDisplayOrder(maxOrder);
                            } else if ((!movingDown) && (quickNav.getDisplayOrder() == maxOrder)) {
                                quickNav.setDisplayOrder(minOrder);
                            } else if (movingDown) {
                                quickNav.setDisplayOrder(quickNav.getDisplayOrder() - 1);
                            } else {
                                quickNav.setDisplayOrder(quickNav.getDisplayOrder() + 1);
                            }
                            list.add(quickNav);
                        }
                    }
                    // The entry count arrives through a callback and is logged as a reorder event
                    // in both analytics sinks.
                    DbManager.getQuickStartManager().getCount(new ThreadUtils.ReceiveListener<Integer>() {
                        @Override
                        public void onReceive(Integer count) {
                            LocalyticsManager.getInstance(container.getContext()).favorites("Reordered", null, null, count);
                            AnalyticsModel analyticsModel = Analytics.EVENT_FAVORITES.createEvent("Reordered", null, null, String.valueOf(count));
                            DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
                        }
                    });
                    // Stores only the entries between the two positions, since those are the only
                    // ones whose order changed.
                    DbManager.getQuickStartManager().updateEntries(list);
                }
                // The move is posted and reads dropIndex when it runs. A drop outside any tile
                // leaves dropIndex at -1, so the tile only returns to its slot and shows again.
                if (childIndex != -1)
                    localState.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dropped tile takes the slot it was dropped on and shows again.
                            if (container.dropIndex != -1) {
                                // Removing first shifts later children down, so adding at
                                // dropIndex lands exactly there: dragging A from A B C D onto
                                // index 2 gives B C A D, matching the shuffle.
                                container.removeView(localState);
                                container.addView(localState, container.dropIndex);
                            }
                            container.animateShuffle(null, -1);
                            localState.setVisibility(View.VISIBLE);
                        }
                    });
                // Any later DRAG_ENDED deliveries to other tiles fall through without redoing the
                // reorder.
                this.container.isHandlingDrag = false;
            }
            break;
        }
        return true;
    }
}
}
