package com.fennenex.browser.ui.view;

import android.os.Handler;
import android.view.DragEvent;
import android.view.View;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.quickstartentry.QuickNav;
import com.fennenex.browser.ui.view.interfaces.GetQuickNav;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Drag listener that records the child under the dragged tile in container.dropIndex and, on drag
 * end, rewrites the display orders of every entry between the start and drop positions.
 */
class QuickStartContainer$DragHandler implements View.OnDragListener {
    final QuickStartContainer container;
    private Handler handler;

    QuickStartContainer$DragHandler(QuickStartContainer container) {
        this.container = container;
        this.handler = new Handler();
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (!(event.getLocalState() instanceof View))
            return false;
        switch (event.getAction()) {
        default:
            break;
        // DragEvent.ACTION_DRAG_STARTED
        case 1:
            // Only drags whose clip label is "url" are accepted; returning false from the start
            // event means this listener gets no further events for that drag.
            if (!event.getClipDescription().getLabel().equals("url")) {
                return false;
            }
            // Start with no drop target, so a drag that never enters a child reorders nothing.
            this.container.dropIndex = -1;
            this.container.isHandlingDrag = true;
            break;
        // DragEvent.ACTION_DRAG_ENTERED
        case 5:
            if (view != this.container) {
                // A child with no QuickNav is not a drop target; it still returns true so events
                // keep coming.
                if ((view instanceof GetQuickNav) && (((GetQuickNav) view).getQuickNav() == null)) {
                    return true;
                }
                this.container.maybeUnwinding = false;
                this.container.dropIndex = this.container.indexOfChild(view);
                this.container.animateShuffle((View) event.getLocalState(), this.container.dropIndex);
            }
            break;
        // DragEvent.ACTION_DRAG_EXITED
        case 6:
            if (view != this.container) {
                this.container.dropIndex = -1;
                // The flag keeps at most one delayed runnable pending until a later enter on a
                // child clears it.
                if (!this.container.maybeUnwinding) {
                    this.container.maybeUnwinding = true;
                    this.handler.postDelayed(new QuickStartContainer$DragHandler$1(this), 1L);
                }
            }
            break;
        // DragEvent.ACTION_DRAG_ENDED
        case 4:
            // isHandlingDrag is cleared below, so later end events reaching this handler do
            // nothing.
            if (this.container.isHandlingDrag) {
                View localState = (View) event.getLocalState();
                int childIndex = this.container.indexOfChild(localState);
                if (this.container.dropIndex != -1) {
                    boolean movingDown;
                    if (childIndex < this.container.dropIndex)
                        movingDown = true;
                    else
                        movingDown = false;
                    // The rewrite assumes display order matches child position in this range.
                    // Moving position 1 to 3 turns orders 1,2,3 into 3,1,2; moving 3 to 1 turns
                    // them into 2,3,1.
                    int min = Math.min(this.container.dropIndex, childIndex);
                    int max = Math.max(this.container.dropIndex, childIndex);
                    List<QuickNav> list = new LinkedList<>();
                    for (int position = min; position <= max; position++) {
                        GetQuickNav child = (GetQuickNav) this.container.getChildAt(position);
                        // Null children and empty slots are skipped and not saved.
                        if ((child != null) && (child.getQuickNav() != null)) {
                            QuickNav quickNav = child.getQuickNav();
                            if ((movingDown) && (quickNav.getDisplayOrder() == min)) {
                                quickNav.setDisplayOrder(max);
                            } else if ((!movingDown) && (quickNav.getDisplayOrder() == max)) {
                                quickNav.setDisplayOrder(min);
                            } else if (movingDown) {
                                int displayOrder = quickNav.getDisplayOrder();
                                quickNav.setDisplayOrder(displayOrder - 1);
                            } else {
                                int displayOrder = quickNav.getDisplayOrder();
                                quickNav.setDisplayOrder(displayOrder + 1);
                            }
                            list.add(quickNav);
                        }
                    }
                    // The count is fetched only for analytics; updateEntries runs without waiting
                    // for it.
                    DbManager.getQuickStartManager().getCount(new ThreadUtils.ReceiveListener<Integer>() {
                        @Override
                        public void onReceive(Integer count) {
                            LocalyticsManager.getInstance(container.getContext()).favorites("Reordered", null, null, count);
                            AnalyticsModel analyticsModel = Analytics.EVENT_FAVORITES.createEvent("Reordered", null, null, String.valueOf(count));
                            DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
                        }
                    });
                    DbManager.getQuickStartManager().updateEntries(list);
                }
                if (childIndex != -1)
                    localState.post(new QuickStartContainer$DragHandler$3(this, localState));
                this.container.isHandlingDrag = false;
            }
            break;
        }
        return true;
    }
}
