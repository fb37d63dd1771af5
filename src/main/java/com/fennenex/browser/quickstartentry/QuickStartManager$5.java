package com.fennenex.browser.quickstartentry;

import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

/**
 * Loads the non-deletable rows as ContentObjects on a pool thread and passes them on through
 * ThreadUtils.getWrapperListener.
 */
class QuickStartManager$5 implements Runnable {
    final QuickStartManager manager;
    final ThreadUtils.ReceiveListener listener;

    QuickStartManager$5(QuickStartManager manager, ThreadUtils.ReceiveListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getPresetEntries());
    }
}
