/*
 * Builds the JSON body for the achievements POST from the stored MSISDN, the lower-cased brand,
 * the last server asOfTime, and the analytics session and user ids.
 */
package com.fennenex.browser.bonus.achievements;

import android.content.Context;

import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.AnalyticsUtils;
import com.fennenex.browser.utils.ApplicationHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class AchievementsWriter {
    private static final String REQUEST_BODY_CARRIER_ID = "carrierId";
    private static final String REQUEST_BODY_MODIFIED_SINCE_DATE = "modifiedSinceDt";
    private static final String REQUEST_BODY_CARRIER_NAME = "carrierName";
    private static final String REQUEST_BODY_UNIQUE_USER_ID = "uniqueUserId";
    private static final String REQUEST_BODY_SESSION_ID = "sessionId";


    static JSONObject createAchievementsBody(Context context) {
        // The English locale keeps lower-casing the same on every device, whatever its language
        // setting.
        final String carrier = ApplicationHelper.getBrandHelper().getBrand().trim().toLowerCase(Locale.ENGLISH);
        final String msisdn = MSISDNHelper.getMSISDN(context);
        // This is the asOfTime saved after the last sync that returned achievements, so the server
        // can send only what changed since then.
        final long lastSyncTime = SettingsManager.getInstance().readLong(SettingDefinition.ACHIEVEMENTS_AS_OF_TIME);
        final String sessionId = AnalyticsUtils.getSessionId(context);
        final String uniqueUserId = AnalyticsUtils.getUid();
        JSONObject jbody = new JSONObject();
        try {
            jbody.put(REQUEST_BODY_CARRIER_ID, msisdn);
            jbody.put(REQUEST_BODY_MODIFIED_SINCE_DATE, lastSyncTime);
            jbody.put(REQUEST_BODY_CARRIER_NAME, carrier);
            jbody.put(REQUEST_BODY_UNIQUE_USER_ID, uniqueUserId);
            jbody.put(REQUEST_BODY_SESSION_ID, sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jbody;
    }
}
