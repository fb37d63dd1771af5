package com.fennenex.browser.quickstartentry;

import com.fennenex.browser.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the non-deletable entry count that addStaticEntries requests.
 */
class QuickStartManager$1 implements ThreadUtils.ReceiveListener<Integer> {
    final QuickStartManager manager;

    QuickStartManager$1(QuickStartManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Integer data) {
        // Seed the static entries only when no non-deletable entry exists yet
        if(data.intValue() <= 0) {
            // Old static rows are removed first. User entries then shift to start at the JSON
            // entry count, which leaves orders 0..n-1 free for the seeded entries.
            this.manager.mDb.deleteAllStaticEntries();
            List list = this.manager.getQuickStartEntries();
            this.manager.mDb.resetUserQuickstartEntries(list.size());
            ArrayList list2 = new ArrayList();
            int nbEntries = 0;

            for(Iterator iterator = this.manager.getQuickStartEntries().iterator(); iterator.hasNext(); ++nbEntries) {
                QuickStartJsonEntry entry = (QuickStartJsonEntry)iterator.next();
                this.manager.mDb.addEntry(entry.getUrl(), entry.getTitle(), entry.getStaticName(), false, nbEntries);
                // Read back by URL so observers get rows carrying their database ids.
                list2.add(this.manager.getUrlEntryFromDb(entry.getUrl()));
            }

            this.manager.notifyObservers(list2, null);
        }

    }
}
