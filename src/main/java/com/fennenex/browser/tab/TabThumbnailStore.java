package com.fennenex.browser.tab;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the tabs' pages by tab id, and the listeners told when one is added or replaced.
 */
public class TabThumbnailStore {

	public interface ThumbnailStoreListener {
		void onThumbnailAdded(int id, Bitmap bitmap);

		void onThumbnailRemoved(int id);

		void onThumbnailUpdated(int id, Bitmap bitmap);
	}

	private static final SparseArray<Bitmap> thumbnails = new SparseArray<>();
	private static final List<ThumbnailStoreListener> listeners = new ArrayList<>();

	/**
	 * Null while the tab has no thumbnail.
	 */
	public static Bitmap getThumbnailForTab(int id) {
		return thumbnails.get(id);
	}

	public static void addListener(ThumbnailStoreListener listener) {
		listeners.add(listener);
	}

	public static void putThumbnail(int id, Bitmap bitmap) {
		boolean updated = thumbnails.get(id) != null;
		thumbnails.put(id, bitmap);
		for (ThumbnailStoreListener listener : new ArrayList<>(listeners)) {
			if (updated) {
				listener.onThumbnailUpdated(id, bitmap);
			} else {
				listener.onThumbnailAdded(id, bitmap);
			}
		}
	}
}
