package com.fennenex.browser.quickstartentry;

import com.fennenex.browser.utils.ThreadUtils;
import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

/**
 * Loads the entries whose deletable flag equals the captured value on a pool thread. The flag is
 * fixed at construction, so later caller changes don't affect it.
 */
class QuickStartManager$6 implements Runnable {
    final QuickStartManager manager;
    final ThreadUtils.ReceiveListener listener;
    final boolean deletable;

    QuickStartManager$6(QuickStartManager manager, ThreadUtils.ReceiveListener listener, boolean deletable) {
        this.manager = manager;
        this.listener = listener;
        this.deletable = deletable;
    }

    @Override
    public void run() {
        ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getDeletableEntries(this.deletable));
    }
}
