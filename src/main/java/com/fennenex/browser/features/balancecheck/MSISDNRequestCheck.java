/*
 * Runs one carrier lookup for the phone number: it reads the carrier endpoint from settings and
 * issues an HTTP HEAD through MSISDNRequest. It records a diagnostic analytics event with the
 * response code. It then reports the first X-MSISDN header value to the listener or reports an
 * error describing what was missing. It is meant to be handed to an executor, since run blocks on
 * the request.
 */
package com.fennenex.browser.features.balancecheck;

import android.provider.Settings;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.http.BaseWebResponse;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.ConnectivityHelper;
import com.fennenex.browser.utils.StrUtil;

import java.util.List;
import java.util.Map;

class MSISDNRequestCheck implements Runnable {

    final MSISDNRequest request;
    final MSISDNRequest.MSISDNListener listener;

    MSISDNRequestCheck(MSISDNRequest request, MSISDNRequest.MSISDNListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        String androidId = Settings.Secure.getString(ApplicationHelper.getBaseApplication().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        StrUtil.safeEmpty(androidId);

        // The endpoint template may still hold the literal {appid} placeholder, and the branch
        // below checks for that before any network use.
        String eid = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_CARRIER_ID);

        // In this branch the listener receives no callback at all, neither onMSISDN nor onError.
        if (eid.contains("{appid}")) {
            // Appid not ready yet, nothing to request
        } else {
            BaseWebResponse baseWebResponse = request.httpHead(eid);
            if (baseWebResponse == null) {
                listener.onError("Null response from " + SettingsManager.getInstance().readString(SettingDefinition.END_POINT_CARRIER_ID));
            } else {
                // The event is logged for every non-null response, including ones that go on to
                // produce an error callback.
                AnalyticsModel analyticsModel = Analytics.EVENT_APPID_DIAGNOSTIC.createEvent(eid, String.valueOf(baseWebResponse.getResponseCode()));
                DbManager.getAnalyticsManager().addTestEvent(analyticsModel);


                Map<String, List<String>> headers = baseWebResponse.getHeaders();
                if (null != headers) {
                    List<String> msisdnMap = headers.get("X-MSISDN");
                    // Only the first header value is used, and an empty list counts as missing, so
                    // the listener gets onError.
                    if (null != msisdnMap && msisdnMap.size() > 0) {
                        listener.onMSISDN(msisdnMap.get(0));
                    } else {
                        // The message re-reads the endpoint setting and adds whether the device is
                        // on cellular, which distinguishes Wi-Fi requests that cannot carry the
                        // header.
                        listener.onError("No MSISDN in response from " + SettingsManager.getInstance().readString(SettingDefinition.END_POINT_CARRIER_ID) + ".  isOnCell: " + ConnectivityHelper.isCell(ApplicationHelper.getBaseApplication()));
                    }
                } else {
                    listener.onError("No headers in response from " + SettingsManager.getInstance().readString(SettingDefinition.END_POINT_CARRIER_ID) + ".  isOnCell: " + ConnectivityHelper.isCell(ApplicationHelper.getBaseApplication()));

                }
            }
        }
    }
}
