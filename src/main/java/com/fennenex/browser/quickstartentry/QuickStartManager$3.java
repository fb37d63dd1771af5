package com.fennenex.browser.quickstartentry;

import com.fennenex.browser.utils.ThreadUtils;

import java.util.ArrayList;

class QuickStartManager$3 implements ThreadUtils.ReceiveListener<ArrayList<QuickNav>> {
    final QuickStartManager manager;

    QuickStartManager$3(QuickStartManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(ArrayList<QuickNav> data) {
        // Observers receive the list read before this delete as removed entries, and nothing as
        // added.
        this.manager.mDb.deleteAllEntries();
        this.manager.notifyObservers(null, data);
    }
}
