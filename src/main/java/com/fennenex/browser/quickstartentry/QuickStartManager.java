/*
 * Manages quick-start entries on top of QuickStartDb and the bundled JSON resource of default
 * entries. List and count reads run on NtentThreadPool and hand results to a
 * ThreadUtils.ReceiveListener through ThreadUtils.getWrapperListener. Saving, removing one entry
 * and adding presets run on the caller's thread. Registered observers hear about additions,
 * removals and updates. Construction queues a count of non-deletable rows, and StaticEntriesSeeder
 * inserts the bundled entries when that count is zero or less.
 */
package com.fennenex.browser.quickstartentry;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.mediafeed.DataModel.ContentObjects;
import com.fennenex.browser.utils.FileUtils;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickStartManager {
	
	QuickStartDb mDb;
	/**
	 * Static, so all instances share it and each construction replaces it; resource and JSON
	 * loading read it.
	 */
	private static Context context;
	/**
	 * Observers receive callbacks in the order they were added.
	 */
	private List<QuickStartManager.QuickStartObserver> observers;
	
	public QuickStartManager(Context context, SQLiteDatabase db) {
		mDb = new QuickStartDb(db);
		QuickStartManager.context = context;
		observers = new LinkedList<QuickStartManager.QuickStartObserver>();
		// Runs on the pool. StaticEntriesSeeder seeds only if no non-deletable entry exists.
		addStaticEntries();
	}

	public void checkStaticEntries(){
	}
	
	/**
	 * For each bundled entry, refreshes the URL and title of the row with the same static name.
	 * The same list goes in as both added and removed, so each observer gets onItemsRemoved and
	 * then onItemsAdded for those entries.
	 */
	private void updateStaticEntries(){
		List<QuickNav> updatedEntries = new ArrayList<QuickNav>();
		for(QuickStartJsonEntry entry : getQuickStartEntries()) {
			QuickNav navEntryFromDb = mDb.updateStaticEntry(entry.getUrl(), entry.getTitle(), entry.getStaticName());
			if (navEntryFromDb != null){
				updatedEntries.add(navEntryFromDb);
			}
		}
		notifyObservers(updatedEntries, updatedEntries);
	}
	
	private void addStaticEntries() {
		// The count runs on the pool, and the seeder decides from the result whether to seed.
		getDeletableEntriesCount(false, new StaticEntriesSeeder(this));
	}

	/**
	 * Deletes all non-deletable rows, shifts the remaining rows to start at the preset count, then
	 * inserts presets at 0 to n-1. For example, three presets and two user rows give presets 0, 1
	 * and 2 and user rows 3 and 4. Each preset's id is stored as its static name. No observer is
	 * notified.
	 */
	public void addPresets(ArrayList<ContentObjects> presets) {
        mDb.deleteAllPresets();
        mDb.resetUserQuickstartEntries(presets.size());
        int nbEntries = 0;
        for(ContentObjects entry : presets) {
            mDb.addEntry(entry.getDestinationUrl(), entry.getTitle(), entry.getId(), false, nbEntries, entry.getThumbnailImage());
            nbEntries ++;
        }
	}
	
	public Bitmap getStaticEntryBitmap(String staticName){
		for(QuickStartJsonEntry entry : getQuickStartEntries()) {
			if (entry.getStaticName().equals(staticName)){
				// Decodes the icon resource of the first bundled entry whose static name matches;
				// returns null if none match.
				return BitmapFactory.decodeResource(context.getResources(), entry.getIconDrawable());
			}
		}
		return null;
	}
	
	private JSONObject quickStartObject;
	private JSONObject parseQuickstartEntries() throws IOException, JSONException {
		// The parsed file is cached after the first success; a failed parse leaves the field null,
		// so the next call reads the file again.
		if (quickStartObject != null){
			return quickStartObject;
		}
		quickStartObject = FileUtils.parseJsonFile(context, R.raw.quickstartentries);
		return quickStartObject;
	}
	
	final List<QuickStartJsonEntry> getQuickStartEntries() {
		List<QuickStartJsonEntry> list = new ArrayList<QuickStartJsonEntry>();
		try {
			JSONObject jObj = parseQuickstartEntries();
			// Expects a top-level array named quickstart_entries. On an IO or JSON error the stack
			// trace is printed and the entries built so far are returned, which may be none.
			JSONArray jsonArray = jObj.getJSONArray("quickstart_entries");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject data = jsonArray.getJSONObject(i);
				final QuickStartJsonEntry entry = new QuickStartJsonEntry(context, data);
				list.add(entry);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public QuickNav getUrlEntryFromDb(String url) {
		return mDb.getEntryFromUrl(url);
	}

	public QuickNav getNameEntryFromDb(String name) {
		return mDb.getEntryFromName(name);
	}
	
	public QuickNav getEntryFromDb(long id) {
		return mDb.getEntryFromId(id);
	}

	public boolean saveEntry(final String url, final String title, final byte[] bmp) {
		QuickNav entryFromUrl = getUrlEntryFromDb(url);
		QuickNav entryFromName = getNameEntryFromDb(title);
		// A new entry is added only when neither its URL nor its title is already stored. It is
		// appended at the end as deletable, with no static name.
		if (entryFromUrl == null && entryFromName == null) {
			mDb.addEntry(url, title, null, true);
			// Re-read by URL to get the id the database assigned; true is returned only when that
			// read finds the row.
			QuickNav entry = getUrlEntryFromDb(url);
			if (entry != null) {
				List<QuickNav> saved = new ArrayList<QuickNav>();
				saved.add(entry);
				notifyObservers(saved, null);
				return true;
			}
		}
		return false;
	}

	public void updateEntries(final List<QuickNav> data) {
		NtentThreadPool.getInstance().execute(new EntriesUpdater(this, data));
		// The write is queued on the pool while observers are told right away on the caller's
		// thread, so onItemsUpdated can run before the rows are written.
		notifyObserversUpdated();
	}
	
	public void removeEntry(QuickNav entry) {
        // The analytics event is logged before the row is deleted on the caller's thread.
        AnalyticsModel model = Analytics.EVENT_DELETE_QUICKSTART_ENTRY.createEvent();
        DbManager.getAnalyticsManager().addTestEvent(model);
        List<QuickNav> deletedEntries = new ArrayList<QuickNav>();
		deletedEntries.add(entry);
        mDb.deleteEntry(entry);
		notifyObservers(null, deletedEntries);
	}
	
	public void removeAllEntries() {
		// All entries are loaded first so AllEntriesRemover can pass them to observers as removed.
		getAllEntries(new AllEntriesRemover(this));
	}
	
	public void getAllEntries(final ThreadUtils.ReceiveListener<ArrayList<QuickNav>> listener) {
		NtentThreadPool.getInstance().execute(new AllEntriesLoader(this, listener));
	}

    public void getPresetEntries(final ThreadUtils.ReceiveListener<ArrayList<ContentObjects>> listener) {
        NtentThreadPool.getInstance().execute(new PresetEntriesLoader(this, listener));
    }
	
	public void getDeletableEntries(final boolean deletable, final ThreadUtils.ReceiveListener<ArrayList<QuickNav>> listener) {
		NtentThreadPool.getInstance().execute(new DeletableEntriesLoader(this, listener, deletable));
	}

	public void getCount(final ThreadUtils.ReceiveListener<Integer> listener) {
		NtentThreadPool.getInstance().execute(new EntryCounter(this, listener));
    }

    public void getDeletableEntriesCount(final boolean deletable, final ThreadUtils.ReceiveListener<Integer> listener) {
        NtentThreadPool.getInstance().execute(new DeletableEntriesCounter(this, listener, deletable));
    }

    //////////////////////////////////////////////////////////////////
	//	QUICKSTART OBSERVER
	//////////////////////////////////////////////////////////////////
	
	final void notifyObservers(List<QuickNav> added, List<QuickNav> removed){
		// Per observer, removals are reported before additions; a null or empty list skips that
		// callback.
		for (QuickStartManager.QuickStartObserver observer : observers) {
			if (removed != null && removed.size() > 0){
				observer.onItemsRemoved(removed);	
			} 
			if (added != null && added.size() > 0){
				observer.onItemsAdded(added);	
			}
		}
	}

	private void notifyObserversUpdated(){
		for (QuickStartManager.QuickStartObserver observer : observers) {
			observer.onItemsUpdated();	
		}
	}
	
	public void addObserver(QuickStartManager.QuickStartObserver obs){
		observers.add(obs);
	}
	
	public void removeObserver(QuickStartManager.QuickStartObserver obs){
		observers.remove(obs);
	}

	public interface QuickStartObserver {
		void onItemsRemoved(List<QuickNav> removed);

		void onItemsAdded(List<QuickNav> added);

		void onItemsUpdated();
	}

    private static class StaticEntriesSeeder implements ThreadUtils.ReceiveListener<Integer> {
        final QuickStartManager manager;

        StaticEntriesSeeder(QuickStartManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Integer data) {
            // Seed the static entries only when no non-deletable entry exists yet
            if(data.intValue() <= 0) {
                // Rows with a static name are deleted first. The remaining rows are then shifted
                // to start at the bundled count, and bundled entries take 0 to n-1 as
                // non-deletable. For example, five bundled entries and two user rows leave the
                // user rows at 5 and 6.
                this.manager.mDb.deleteAllStaticEntries();
                List list = this.manager.getQuickStartEntries();
                this.manager.mDb.resetUserQuickstartEntries(list.size());
                ArrayList list2 = new ArrayList();
                int nbEntries = 0;

                // The bundled list is read a second time here, but the parsed JSON is reused from
                // the cache.
                for(Iterator iterator = this.manager.getQuickStartEntries().iterator(); iterator.hasNext(); ++nbEntries) {
                    QuickStartJsonEntry entry = (QuickStartJsonEntry)iterator.next();
                    this.manager.mDb.addEntry(entry.getUrl(), entry.getTitle(), entry.getStaticName(), false, nbEntries);
                    // Re-read by URL to carry the assigned id; with duplicate URLs the lowest
                    // display order wins.
                    list2.add(this.manager.getUrlEntryFromDb(entry.getUrl()));
                }

                // Observers are told from the pool thread that ran this listener.
                this.manager.notifyObservers(list2, null);
            }

        }
    }

    private static class EntriesUpdater implements Runnable {
        final QuickStartManager manager;
        final List data;

        EntriesUpdater(QuickStartManager manager, List data) {
            this.manager = manager;
            this.data = data;
        }

        @Override
        public void run() {
            // Writes each entry back by its id through QuickStartDb.updateEntries.
            this.manager.mDb.updateEntries(this.data);
        }
    }

    private static class AllEntriesRemover implements ThreadUtils.ReceiveListener<ArrayList<QuickNav>> {
        final QuickStartManager manager;

        AllEntriesRemover(QuickStartManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(ArrayList<QuickNav> data) {
            // Deletes every row, including rows added after the list was loaded; observers only
            // see the loaded list as removed.
            this.manager.mDb.deleteAllEntries();
            this.manager.notifyObservers(null, data);
        }
    }

    private static class AllEntriesLoader implements Runnable {
        final QuickStartManager manager;
        final ThreadUtils.ReceiveListener listener;

        AllEntriesLoader(QuickStartManager manager, ThreadUtils.ReceiveListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Runs the query on the pool thread and passes the list sorted by display order to the
            // wrapped listener.
            ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getAllEntries());
        }
    }

    private static class PresetEntriesLoader implements Runnable {
        final QuickStartManager manager;
        final ThreadUtils.ReceiveListener listener;

        PresetEntriesLoader(QuickStartManager manager, ThreadUtils.ReceiveListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Preset rows are those with deletable 0, returned as ContentObjects.
            ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getPresetEntries());
        }
    }

    private static class DeletableEntriesLoader implements Runnable {
        final QuickStartManager manager;
        final ThreadUtils.ReceiveListener listener;
        final boolean deletable;

        DeletableEntriesLoader(QuickStartManager manager, ThreadUtils.ReceiveListener listener, boolean deletable) {
            this.manager = manager;
            this.listener = listener;
            this.deletable = deletable;
        }

        @Override
        public void run() {
            // Filters on the flag given at construction.
            ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getDeletableEntries(this.deletable));
        }
    }

    private static class EntryCounter implements Runnable {
        final QuickStartManager manager;
        final ThreadUtils.ReceiveListener listener;

        EntryCounter(QuickStartManager manager, ThreadUtils.ReceiveListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Counts all rows regardless of their flags.
            ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getCount());
        }
    }

    /**
     * Counts rows with the given deletable flag on a pool thread. StaticEntriesSeeder treats a
     * non-deletable count of 0 as the signal to seed static entries.
     */
    private static class DeletableEntriesCounter implements Runnable {
        final QuickStartManager manager;
        final ThreadUtils.ReceiveListener listener;
        final boolean deletable;

        DeletableEntriesCounter(QuickStartManager manager, ThreadUtils.ReceiveListener listener, boolean deletable) {
            this.manager = manager;
            this.listener = listener;
            this.deletable = deletable;
        }

        @Override
        public void run() {
            ThreadUtils.getWrapperListener(this.listener).onReceive(this.manager.mDb.getDeletableEntriesCount(this.deletable));
        }
    }
}
