package com.fennenex.browser.tab.nativepage;

/**
 * What a tab shows: its web content, or one of the native pages.
 */
public enum NativeTabState {
	WEB, QUICK_START, ERROR_PAGE, NO_CONNECTION, SUGGESTIONS
}
