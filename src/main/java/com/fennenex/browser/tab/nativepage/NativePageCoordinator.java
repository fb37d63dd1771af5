/*
 * Tracks which native page state a tab should show, driven by page load callbacks. The callbacks
 * and updateState write nextRequestedState. hasChanged compares that state with lastRequestedState
 * and then commits it, so each change is reported once. failingUrl holds the URL of the last
 * main-frame network failure while connected, so updateState and fragment commits do not switch
 * back to WEB for that URL.
 */
package com.fennenex.browser.tab.nativepage;

import android.content.Context;

import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.utils.ConnectivityHelper;

import org.chromium.chrome.browser.externalnav.ExternalNavigationHandler.OverrideUrlLoadingResult;

public class NativePageCoordinator {

	private Context context;
	/**
	 * Both states start as WEB, so hasChanged returns false until a callback requests another
	 * state.
	 */
	private NativeTabState lastRequestedState = NativeTabState.WEB;
	private NativeTabState nextRequestedState = NativeTabState.WEB;
	private OverrideUrlLoadingResult lastOverrideUrlLoadingResult = OverrideUrlLoadingResult.NO_OVERRIDE;
	private String failingUrl = null;

	public NativePageCoordinator(Context context) {
		this.context = context;
	}

	/**
	 * Native URLs are ignored, so a failing error page cannot trigger another one. Only main-frame
	 * network errors change state. With a connection, the state becomes ERROR_PAGE, the URL is
	 * remembered and it is deleted from search history; without one, the state becomes
	 * NO_CONNECTION.
	 */
	public void didFailLoad(boolean isMainFrame, boolean isNetError, int errorCode, String description,
			String failingUrl, boolean showingErrorPage) {
		if (NativePageUtils.isNativePage(failingUrl)) {
			return;
		}
		// -3 is net::ERR_ABORTED, which is not treated as a failure
		if (isNetError && isMainFrame && errorCode != -3) {
			if (ConnectivityHelper.hasAnyConnection(context)) {
				setNextRequestedState(NativeTabState.ERROR_PAGE);
				this.failingUrl = failingUrl;
				DbManager.getHistoryManager().deleteSingleSearchHistory(failingUrl);
			} else {
				setNextRequestedState(NativeTabState.NO_CONNECTION);
			}
		}
	}

	/**
	 * A non-error start clears failingUrl. A connected start to a web URL sets both states to WEB,
	 * so hasChanged then reports no change. An error-page start becomes ERROR_PAGE when connected,
	 * and any start without a connection becomes NO_CONNECTION.
	 */
	public void didStartProvisionalLoadForFrame(long frameId, long parentFrameId, boolean isMainFrame, String validatedUrl,
			boolean isErrorPage, boolean isIframeSrcdoc) {
		if (!isMainFrame) {
			return;
		}

		if (!isErrorPage) {
			failingUrl = null;
		}

		if (!isErrorPage && ConnectivityHelper.hasAnyConnection(context)) {
			if (!NativePageUtils.isNativePage(validatedUrl)) {
				lastRequestedState = NativeTabState.WEB;
				setNextRequestedState(NativeTabState.WEB);
			}
		} else {
			if (ConnectivityHelper.hasAnyConnection(context)) {
				setNextRequestedState(NativeTabState.ERROR_PAGE);
				return;
			}
			setNextRequestedState(NativeTabState.NO_CONNECTION);
		}
	}

	public void didCommitProvisionalLoadForFrame(long frameId, boolean isMainFrame, String url,
			int pageTransition, boolean isFragmentNavigation) {
		// Only main-frame fragment navigations to non-native URLs go on. For example, in
		// ERROR_PAGE with failingUrl "a", a connected commit to "b" requests WEB, while a commit
		// to "a" keeps the error.
		if (!isMainFrame || NativePageUtils.isNativePage(url) || !isFragmentNavigation) {
			return;
		}

		if (isErrorState() && ConnectivityHelper.hasAnyConnection(context)) {
			if (!url.equals(failingUrl)) {
				setNextRequestedState(NativeTabState.WEB);
			}
		}
	}

	/**
	 * A native URL requests its mapped state. A web URL requests WEB only when connected and no
	 * failure is remembered.
	 */
	public void updateState(String url, boolean forceUpdate) {
		if (NativePageUtils.isNativePage(url)) {
			setNextRequestedState(NativePageUtils.getStateForUrl(url));
		} else if (ConnectivityHelper.hasAnyConnection(context) && failingUrl == null) {
			setNextRequestedState(NativeTabState.WEB);
		}
	}

	/**
	 * For example, with last WEB and next ERROR_PAGE this returns true; an immediate second call
	 * returns false.
	 */
	public boolean hasChanged() {
		NativeTabState prev = lastRequestedState;
		lastRequestedState = nextRequestedState;
		return prev != nextRequestedState;
	}

	/**
	 * This returns the requested state even before hasChanged has committed it.
	 */
	public NativeTabState getState() {
		return nextRequestedState;
	}

	public boolean isErrorState() {
		return nextRequestedState == NativeTabState.ERROR_PAGE || nextRequestedState == NativeTabState.NO_CONNECTION;
	}
	
	private void setNextRequestedState(NativeTabState state) {
		this.nextRequestedState = state;
	}
}
