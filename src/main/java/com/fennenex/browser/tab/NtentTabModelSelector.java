package com.fennenex.browser.tab;

import android.content.Context;

import org.chromium.chrome.browser.tabmodel.TabModelSelector;

/**
 * The app's tab model selector.
 */
public class NtentTabModelSelector extends TabModelSelector {

	public NtentTabModelSelector(Context context) {
		super(context);
	}

	/**
	 * True once the tab state is in place (markTabStateInitialized).
	 */
	public boolean isInitialized() {
		return isTabStateInitialized();
	}
}
