package com.fennenex.browser.tab.nativepage;

import android.content.Context;

import com.fennenex.browser.featureswitcher.Features;
import com.fennenex.browser.tab.nativepage.home.DynamicHomeNativePage;
import com.fennenex.browser.tab.nativepage.home.HomeNativePage;
import com.fennenex.browser.tab.nativepage.home.QuickStartNativePage;
import com.fennenex.browser.utils.StrUtil;

import java.security.InvalidParameterException;
import java.util.Map;

import org.chromium.chrome.browser.NativePage;
import org.chromium.chrome.browser.tab.Tab;

public final class NativePageUtils {

	public static final String SUGGESTIONS_URL = "ntent://search-suggestions";
	public static final String QUICK_START = "ntent://quick-start";
	public static final String ERROR_PAGE_URL = "ntent://error-page";
	public static final String NO_CONNECTION_PAGE_URL = "ntent://no-connection";
	private static final String NATIVE_PAGE_SCHEME = "ntent://";
	private static final String CHROME_NATIVE_PAGE_SCHEME = "chrome-native://";

	/**
	 * This is a case-sensitive prefix check on either scheme. A URL that StrUtil.safeEmpty reports
	 * empty is not native.
	 */
	public static boolean isNativePage(String url) {
		if (StrUtil.safeEmpty(url))
			return false;
		return url.startsWith(NATIVE_PAGE_SCHEME) || url.startsWith(CHROME_NATIVE_PAGE_SCHEME);
	}

	public static boolean isLandingPage(NativePage page) {
		if (page == null) {
			return false;
		}

		// The landing page is a HomeNativePage when the homepage feature is supported, and a
		// QuickStartNativePage otherwise.
		return Features.supportsHomepage() ? page instanceof HomeNativePage : page instanceof QuickStartNativePage;
	}

	public static boolean isHomePage(String url) {
		return Features.supportsHomepage() && isNewTabURL(url);
	}

	public static boolean isHomePage(Tab tab) {
		if (tab == null) {
			return false;
		}

		// True when the tab's page object is a HomeNativePage, or when its URL maps to QUICK_START
		// while the homepage feature is on.
		return (tab.isNativePage() && tab.getNativePage() instanceof HomeNativePage) || isHomePage(tab.getUrl());
	}

	/**
	 * Unlike isHomePage(Tab), this has no null check, so the tab must be non-null.
	 */
	public static boolean isNewTab(Tab tab) {
		return (tab.isNativePage() && tab.getNativePage() instanceof QuickStartNativePage) || isNewTabURL(tab.getUrl());
	}

	public static NativeTabState getStateForUrl(String url) {
		if (url == null) {
			return NativeTabState.WEB;
		}
		String ntentUrl = swapChromeToNtent(url);
		if (ntentUrl.startsWith(QUICK_START)) {
			return NativeTabState.QUICK_START;
		}
		if (url.startsWith("chrome-native://newtab/")) {
			return NativeTabState.QUICK_START;
		}
		if (ntentUrl.startsWith(ERROR_PAGE_URL)) {
			return NativeTabState.ERROR_PAGE;
		}
		if (ntentUrl.startsWith(NO_CONNECTION_PAGE_URL)) {
			return NativeTabState.NO_CONNECTION;
		}
		if (ntentUrl.startsWith(SUGGESTIONS_URL)) {
			return NativeTabState.SUGGESTIONS;
		}
		return NativeTabState.WEB;
	}

	/**
	 * WEB and any other unhandled state throw InvalidParameterException. Every page that is built
	 * has its thumbnail invalidated before it is returned.
	 */
	public static NativePage createPage(Context context, Tab tab, NativeTabState tabState, Map<String, Object> extraData) {
		NtentNativePage page;
		switch (tabState) {
		case QUICK_START:
			page = Features.supportsHomepage() ? new DynamicHomeNativePage(context, tab, extraData, tabState)
					: new QuickStartNativePage(context, tab, extraData, tabState);
			break;
		case ERROR_PAGE:
			page = new ErrorNativePageNotFound(context, tab, extraData, tabState);
			break;
		case NO_CONNECTION:
			page = new ErrorNativePageNoConnection(context, tab, extraData, tabState);
			break;
		case SUGGESTIONS:
			page = new SuggestionsNativePage(context, tab, extraData, tabState);
			break;
		default:
			throw new InvalidParameterException(tabState.toString());
		}
		page.invalidateThumbnail();
		return page;
	}

	public static boolean isNewTabURL(String url) {
		return getStateForUrl(url) == NativeTabState.QUICK_START;
	}

	public static String swapChromeToNtent(String url) {
		if (url.startsWith(CHROME_NATIVE_PAGE_SCHEME)) {
			return url.replace(CHROME_NATIVE_PAGE_SCHEME, NATIVE_PAGE_SCHEME);
		}
		return url;
	}

	/**
	 * This is the reverse of swapChromeToNtent and follows the same every-occurrence and non-null
	 * rules.
	 */
	public static String swapNtentToChrome(String url) {
		if (url.startsWith(NATIVE_PAGE_SCHEME)) {
			return url.replace(NATIVE_PAGE_SCHEME, CHROME_NATIVE_PAGE_SCHEME);
		}
		return url;
	}
}
