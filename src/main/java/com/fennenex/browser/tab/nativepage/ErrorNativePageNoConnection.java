/*
 * Native page shown when a main-frame load fails while there is no connection. On inflation it
 * logs a no-connection error event to the analytics database, but only when the page is not in the
 * background. It then fills the error code view from the fail-code extra. The title is empty, and
 * the URL and host are both the no-connection URL, which getStateForUrl maps back to
 * NO_CONNECTION.
 */
package com.fennenex.browser.tab.nativepage;

import android.content.Context;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;

import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

public class ErrorNativePageNoConnection extends NtentNativePage {
	
	public ErrorNativePageNoConnection(Context context, Tab tab, Map<String, Object> extraData, NativeTabState tabState) {
		super(context, tab, extraData, tabState);
	}

    @Override
	protected int getViewResourceId() {
		return R.layout.ntent_layout_no_connection;
	}

	@Override
	protected void onInflate() {
		super.onInflate();
		// The fail code is read with the key declared by ErrorNativePageNotFound, so both error
		// pages read the same extra.
		sendErrorIfCurrent();
		TextView errorCode = (TextView) getView().findViewById(R.id.ntentErrorCode);
        String failCode = this.getExtraString(ErrorNativePageNotFound.KEY_EXTRA_FAIL_CODE);
        errorCode.setText(failCode);
	}
	
    /**
     * All setup happens in onInflate, so showing the page again does not log another event.
     */
    @Override
    protected void onShow() {
    }
    
    private void sendErrorIfCurrent() {
		if (isInBackground()) {
			return;
		}
		
		AnalyticsModel analyticsEvent;
		analyticsEvent = Analytics.EVENT_NTENT_BROWSER_ERRORPAGE_NOCONNECTION.createEvent();
		DbManager.getAnalyticsManager().addTestEvent(analyticsEvent);		
	}      

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrl() {
    	return NativePageUtils.NO_CONNECTION_PAGE_URL;
    }
    
    @Override
    public String getHost() {
       	return NativePageUtils.NO_CONNECTION_PAGE_URL;
    }    

}
