package com.fennenex.browser.quickstartentry;

import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

/**
 * Counts rows with the given deletable flag on a pool thread. QuickStartManager$1 treats a
 * non-deletable count of 0 as the signal to seed static entries.
 */
class QuickStartManager$8 implements Runnable {
    final QuickStartManager manager;
    final ThreadUtils.ReceiveListener listener;
    final boolean deletable;

    QuickStartManager$8(QuickStartManager manager, ThreadUtils.ReceiveListener listener, boolean deletable) {
        this.manager = manager;
        this.listener = listener;
        this.deletable = deletable;
    }

    @Override
    public void run() {
        ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getDeletableEntriesCount(this.deletable));
    }
}
