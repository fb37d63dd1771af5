/*
 * Native page for a main-frame load failure while connected. On inflation it logs a DNS-resolve
 * error event unless the page is in the background. It turns the fail-URL extra into a search term
 * through UrlManager, strips the http prefix, and formats the result into the timeout message. The
 * fail-code extra fills the error code view. Tapping refresh swaps the message for progress text
 * and disables the button. The title comes from a string resource, and the URL and host are the
 * error page URL.
 */
package com.fennenex.browser.tab.nativepage;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.utils.StrUtil;
import com.fennenex.browser.utils.URLUtils;

import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

public class ErrorNativePageNotFound extends NtentNativePage {
	/**
	 * These are keys into the extra data map. The fail-code key is also read by the no-connection
	 * page.
	 */
	public final static String KEY_EXTRA_FAIL_URL = "keyExtraFailUrl";	
	public final static String KEY_EXTRA_FAIL_CODE = "keyExtraFailCode";	

	public ErrorNativePageNotFound(Context context, Tab tab, Map<String, Object> extraData, NativeTabState tabState) {
		super(context, tab, extraData, tabState);
	}

	/**
	 * A fail-URL extra that is not a String throws ClassCastException. When StrUtil.safeEmpty
	 * reports it empty, an empty string is looked up instead.
	 */
	final String getFailUrl() {
		String url = (String) getExtraData(KEY_EXTRA_FAIL_URL);
		if (StrUtil.safeEmpty(url)) {
			url = "";
		} 
		return UrlManager.getInstance(getContext()).getSearchTerm(url);
	}

	
	@Override
	public void onDestroyed(Tab tab) {
		super.onDestroyed(tab);
	}

	@Override
	public void onHidden(Tab tab) {
		super.onHidden(tab);
	}

	@Override
	protected int getViewResourceId() {
		return R.layout.ntent_layout_page_not_found;
	}

	@Override
    protected void onShow() {
    }
    
	@Override
	protected void onInflate() {
		sendErrorIfCurrent();
        String url = getFailUrl();
        TextView errorUrl = (TextView) getView().findViewById(R.id.error_url);
		url = URLUtils.stripHttp(url);
        // The stripped search term fills the placeholder in the timeout message resource.
        errorUrl.setText(new StringBuilder(getView().getResources().getString(R.string.ntent_error_timeout, url)));

        View refreshView = getView().findViewById(R.id.refresh);
        refreshView.setOnClickListener(new OnClickListener() {

			// The handler looks up the message view afresh on each tap. It then disables the
			// button, so later taps are ignored.
			@Override
			public void onClick(View v) {
		            ((TextView) getView().findViewById(R.id.error_url)).setText(
		            		new StringBuilder(getView().getResources().getString(R.string.ntent_error_progress, "...")));
		            v.setEnabled(false);
			}
		});
        
		TextView errorCode = (TextView) getView().findViewById(R.id.ntentErrorCode);
        String failCode = this.getExtraString(KEY_EXTRA_FAIL_CODE);
        errorCode.setText(failCode);
	}	
	
	private void sendErrorIfCurrent() {
		if (isInBackground()) {
			return;
		}
		
		AnalyticsModel analyticsEvent;
		analyticsEvent = Analytics.EVENT_NTENT_BROWSER_ERRORPAGE_NODNSRESOLVE.createEvent();
		DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);		
	}      

    @Override
    public String getTitle() {
    	// The title is read from a resource, unlike the no-connection page, whose title is empty.
    	return getContext().getString(com.fennenex.browser.R.string.ntent_error_page_title);
    }

    @Override
    public String getUrl() {
    	return NativePageUtils.ERROR_PAGE_URL;
    }

    @Override
    public String getHost() {
    	return NativePageUtils.ERROR_PAGE_URL;
    }
}
