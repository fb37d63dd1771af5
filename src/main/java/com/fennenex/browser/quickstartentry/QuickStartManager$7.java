package com.fennenex.browser.quickstartentry;

import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

/**
 * Counts all Entries_Table rows on a pool thread and passes the total to the listener. The total
 * is 0 for an empty table.
 */
class QuickStartManager$7 implements Runnable {
    final QuickStartManager manager;
    final ThreadUtils.ReceiveListener listener;

    QuickStartManager$7(QuickStartManager manager, ThreadUtils.ReceiveListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getCount());
    }
}
