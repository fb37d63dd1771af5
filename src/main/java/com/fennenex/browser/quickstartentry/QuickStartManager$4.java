package com.fennenex.browser.quickstartentry;

import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

/**
 * Loads all entries on a pool thread, sorted by displayorder, and hands them to the listener
 * through ThreadUtils.getWrapperListener.
 */
class QuickStartManager$4 implements Runnable {
    final QuickStartManager manager;
    final ThreadUtils.ReceiveListener listener;

    QuickStartManager$4(QuickStartManager manager, ThreadUtils.ReceiveListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getAllEntries());
    }
}
