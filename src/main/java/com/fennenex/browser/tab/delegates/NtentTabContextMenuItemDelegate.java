/*
 * Extends the Chromium tab context menu delegate so that opening links or images in new tabs is
 * capped per mode and several actions are logged. Each open handler first checks that the tab's
 * selector is an initialized NtentTabModelSelector. It then counts the tabs in the comprehensive
 * model for the relevant mode and opens a foreground long-press child tab of this tab only while
 * under the cap; otherwise it shows the max-tabs toast. Copy and download run the base behaviour
 * first and log afterwards. Each log sends the same action name to LocalyticsManager and adds it
 * to the analytics database as a test event.
 */
package com.fennenex.browser.tab.delegates;

import android.widget.Toast;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.tab.NtentTabModelSelector;
import com.fennenex.browser.utils.ApplicationHelper;

import java.util.Locale;

import org.chromium.chrome.browser.net.spdyproxy.DataReductionProxySettings;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabContextMenuItemDelegate;
import org.chromium.chrome.browser.tabmodel.TabModel.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.common.Referrer;

public class NtentTabContextMenuItemDelegate extends TabContextMenuItemDelegate {
	/**
	 * The tab the menu was opened on. It is the parent of every new tab and the source of the
	 * selector and application context.
	 */
	private Tab mTab;	
	
	public NtentTabContextMenuItemDelegate(Tab tab) {
		super(tab);
		
		mTab = tab;		
	}

    @Override
    public void onOpenImageInNewTab(String url, Referrer referrer) {
    	// The cast requires the selector to be an NtentTabModelSelector. A null selector passes
    	// the cast, and the method then returns without opening anything.
    	if (!isNativeLibraryReady((NtentTabModelSelector)mTab.getTabModelSelector())) {
    		return;
    	}
		// The cap depends on this tab's mode: 10 tabs for incognito and 40 for normal. For
		// example, a normal tab with 39 open tabs opens a 40th; with 40 open, the toast appears
		// instead.
		if (mTab.getTabModelSelector()
				.getModel(isIncognito()).getComprehensiveModel().getCount() < (isIncognito() ? 10 : 40)) {
			// Proxy headers are added only when the data reduction proxy is on, the URL is not
			// https, and the tab is not incognito. The headers are sent verbatim with the request
			// and include no-cache.
			boolean openProxy = isSpdyProxyEnabledForUrl(url);
			LoadUrlParams loadUrlParams = new LoadUrlParams(url);
			loadUrlParams.mVerbatimHeaders = openProxy
					? "Chrome-Proxy: pass-through\nCache-Control: no-cache" : null;
			loadUrlParams.mReferrer = referrer;
			mTab.getTabModelSelector().openNewTab(loadUrlParams, TabLaunchType.FROM_LONGPRESS_FOREGROUND, mTab,
					isIncognito());
			

			LocalyticsManager.getInstance(mTab.getApplicationContext()).websiteActions("Open in New tab");
			AnalyticsModel analyticsModel = Analytics.EVENT_WEBSITE_ACTIONS.createEvent("Open in New tab");
			DbManager.getAnalyticsManager().addTestEvent(analyticsModel);

		} else {
			Toast.makeText(mTab.getApplicationContext(),
					mTab.getApplicationContext().getString(R.string.ntent_activity_max_tabs_reached),
					Toast.LENGTH_SHORT).show();
		}        
    }
    
	/**
	 * Returns false for a null selector or one that is not yet initialized. Every open handler
	 * stops on false, and the clipboard handler stops logging on false.
	 */
	public boolean isNativeLibraryReady(NtentTabModelSelector tabSelector) {
		return tabSelector != null && tabSelector.isInitialized();
	}
    
	@Override
	public void onOpenInNewTab(String url, Referrer referrer) {
		if (!isNativeLibraryReady((NtentTabModelSelector)mTab.getTabModelSelector())) {
			return;
		}
		// Opens only while the model of this tab's mode holds fewer than 10 incognito or 40 normal
		// tabs; otherwise the max tabs toast is shown.
		if (mTab.getTabModelSelector()
				.getModel(isIncognito()).getComprehensiveModel().getCount() < (isIncognito() ? 10 : 40)) {
			// Unlike image opening, no proxy headers are added here; only the referrer is passed
			// along.
			LoadUrlParams loadUrlParams = new LoadUrlParams(url);
			loadUrlParams.mReferrer = referrer;
			mTab.getTabModelSelector().openNewTab(loadUrlParams, TabLaunchType.FROM_LONGPRESS_FOREGROUND, mTab,
					isIncognito());
			LocalyticsManager.getInstance(mTab.getApplicationContext()).websiteActions("Open in New tab");
			AnalyticsModel analyticsModel = Analytics.EVENT_WEBSITE_ACTIONS.createEvent("Open in New tab");
			DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
		} else {
			Toast.makeText(mTab.getApplicationContext(),
					mTab.getApplicationContext().getString(R.string.ntent_activity_max_tabs_reached),
					Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onOpenInNewIncognitoTab(String url) {
		if (!isNativeLibraryReady((NtentTabModelSelector)mTab.getTabModelSelector())) {
			return;
		}
        // The incognito model and its cap of 10 are always used, whatever mode this tab is in. No
        // referrer is passed for private tabs.
        if (mTab.getTabModelSelector()
                .getModel(true).getComprehensiveModel().getCount() < 10) {
            mTab.getTabModelSelector().openNewTab(new LoadUrlParams(url),
                    TabLaunchType.FROM_LONGPRESS_FOREGROUND, mTab, true);
            LocalyticsManager.getInstance(mTab.getApplicationContext()).websiteActions("Open in Private tab");
            AnalyticsModel analyticsModel = Analytics.EVENT_WEBSITE_ACTIONS.createEvent("Open in Private tab");
            DbManager.getAnalyticsManager().addTestEvent(analyticsModel);

        } else {
            Toast.makeText(mTab.getApplicationContext(), mTab.getApplicationContext().getString(R.string.ntent_activity_max_tabs_reached), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveToClipboard(String text, int clipboardType) {
		// The base copy runs before the readiness check, so text is still copied when the selector
		// is not ready; only the logging is skipped.
		super.onSaveToClipboard(text, clipboardType);
		
		if (!isNativeLibraryReady((NtentTabModelSelector) mTab.getTabModelSelector())) {
			return;
		}
		// Clipboard types 0, 1 and 2 all log "Copy". Any other type is copied without being
		// logged.
		switch (clipboardType) {
		case 0:
		case 1:
		case 2:
			mTab.isIncognito();
			LocalyticsManager.getInstance(ApplicationHelper.getBaseApplication().getApplicationContext())
					.websiteActions("Copy");
			AnalyticsModel analyticsModel = Analytics.EVENT_WEBSITE_ACTIONS.createEvent("Copy");
			DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
			break;
		}    	
    }
    
    
    @Override
             public boolean startDownload(String url, boolean isLink) {
    	// The download is started first; the Localytics and stored events are recorded only when
    	// it reports success.
    	boolean result = super.startDownload(url, isLink);
    	
    	if (result)	{
	    	LocalyticsManager.getInstance(ApplicationHelper.getBaseApplication().getApplicationContext())
	    			.websiteActions("Saved Image");
    	
	    	AnalyticsModel analyticsModel = Analytics.EVENT_WEBSITE_ACTIONS.createEvent("Saved Image");
	    	DbManager.getAnalyticsManager().addTestEvent(analyticsModel);
    	}
    	
    	// The base download result is passed through unchanged.
    	return result;
	}
    
    private boolean isSpdyProxyEnabledForUrl(String url) {
        return DataReductionProxySettings.getInstance().isDataReductionProxyEnabled()
                && url != null && !url.toLowerCase(Locale.US).startsWith("https://")
                && !isIncognito();
    }
}
