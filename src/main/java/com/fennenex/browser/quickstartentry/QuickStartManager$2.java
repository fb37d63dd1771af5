package com.fennenex.browser.quickstartentry;

import java.util.List;

/**
 * Runs QuickStartDb.updateEntries on a pool thread with the caller's list as given.
 */
class QuickStartManager$2 implements Runnable {
    final QuickStartManager manager;
    final List data;

    QuickStartManager$2(QuickStartManager manager, List data) {
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {
        this.manager.mDb.updateEntries(this.data);
    }
}
