package com.fennenex.browser.tab.nativepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import com.fennenex.browser.tab.TabThumbnailStore;

import java.util.Map;

import org.chromium.chrome.browser.NativePage;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;

/**
 * Base of the app's native pages. The constructor inflates getViewResourceId() and calls onInflate;
 * onShow is called each time the view is put on screen. The page observes its tab (onShown,
 * onHidden, onDestroyed, onContentChanged) until it is destroyed.
 */
public abstract class NtentNativePage extends TabObserver implements NativePage {
	private final Context context;
	private final Tab tab;
	private final Map<String, Object> extraData;
	private final LayoutInflater inflater;
	private final View view;
	private boolean destroyed;

	public NtentNativePage(Context context, Tab tab, Map<String, Object> extraData, NativeTabState tabState) {
		this.context = context;
		this.tab = tab;
		this.extraData = extraData;
		this.inflater = LayoutInflater.from(context);
		this.view = inflater.inflate(getViewResourceId(), null);
		onInflate();
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				onShow();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
		if (tab != null) {
			tab.addObserver(this);
		}
	}

	protected abstract int getViewResourceId();

	/**
	 * Called once the view is inflated, from the constructor.
	 */
	protected void onInflate() {
	}

	/**
	 * Called each time the view is attached to the window.
	 */
	protected void onShow() {
	}

	@Override
	public View getView() {
		return view;
	}

	public Context getContext() {
		return context;
	}

	public Tab getCurrentTab() {
		return tab;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Takes a new thumbnail of the page for its tab once the view is laid out; no thumbnail is
	 * taken while it has no size.
	 */
	public void invalidateThumbnail() {
		view.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || tab == null || view.getWidth() == 0 || view.getHeight() == 0) {
					return;
				}
				Bitmap thumbnail = Bitmap.createBitmap(Math.max(1, view.getWidth() / 2),
						Math.max(1, view.getHeight() / 2), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(thumbnail);
				canvas.scale(0.5f, 0.5f);
				view.draw(canvas);
				TabThumbnailStore.putThumbnail(tab.getId(), thumbnail);
			}
		});
	}

	public boolean isAlive() {
		return !destroyed;
	}

	/**
	 * True while the page's tab is not the one shown.
	 */
	public boolean isInBackground() {
		return tab == null || tab.isHidden();
	}

	public Object getExtraData(String key) {
		return extraData == null ? null : extraData.get(key);
	}

	/**
	 * The extra as text, whatever its type; null when missing.
	 */
	public String getExtraString(String key) {
		Object value = getExtraData(key);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * True when the page handled the back key itself.
	 */
	public boolean handleBackPressed() {
		return false;
	}

	@Override
	public void destroy() {
		destroyed = true;
		if (tab != null) {
			tab.removeObserver(this);
		}
	}
}
