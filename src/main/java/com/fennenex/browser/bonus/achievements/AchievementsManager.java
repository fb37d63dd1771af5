/*
 * Keeps the achievements for the current carrier id in step with a remote endpoint and tells
 * registered observers when they change. updateAchievements posts the body from AchievementsWriter
 * and records the sync time. It then parses the reply against the achievements already shown,
 * stores the result through the database helper and hands the list to observers on the UI thread.
 * Two data-earned counters live in a private preferences file, and each read falls back to the
 * database total until its counter has been written. getInstance hands out one instance held in a
 * static field, so every caller shares one helper and one observer list.
 */
package com.fennenex.browser.bonus.achievements;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.featureswitcher.Features;
import com.fennenex.browser.http.BaseWebContext;
import com.fennenex.browser.http.BaseWebResponse;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.utils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsManager {

    /**
     * Preference key for the data count last shown to the user; getLastDisplayedDataEarned reads
     * it and updateLastDisplayData writes it.
     */
    private static final String KEY_OLD_DATA_COUNT = "oldDataCount";

    /**
     * Preference key for the running data total; getTotalDataEarned reads it and
     * updateTotalDataEarned writes it.
     */
    private static final String KEY_NEW_DATA_COUNT = "newDataCount";
    private final static String SHARED_PREFERENCES_FILENAME = "achievementSettings.prefs";

    /**
     * Built on the first getInstance call, and the context from that call is kept for all later
     * work.
     */
    private static AchievementsManager manager;
    private Context context;
    private AchievementsDbHelper achievementsDbHelper = null;

    /**
     * Copy-on-write iteration walks a snapshot, so an observer that removes itself inside its
     * callback does not break the loop in notifyChanged.
     */
    private final List<AchievementObserver> observers = new CopyOnWriteArrayList<AchievementObserver>();

    public interface AchievementObserver {
        void onAchievementsChanged(String carrierId, List<Achievement> achievements);
    }

    private AchievementsManager(Context context) {
        this.context = context;
        achievementsDbHelper = new AchievementsDbHelper(context);

    }

    /**
     * Synchronized so two threads racing the first call cannot build two instances; the context
     * argument is ignored once the instance exists.
     */
    public static synchronized AchievementsManager getInstance(Context context) {
        if (manager == null) {
            manager = new AchievementsManager(context);
        }
        return manager;
    }

    public long getLastSyncTime() {
        return SettingsManager.getInstance().readLong(SettingDefinition.ACHIEVEMENTS_LAST_SYNC_TIME);
    }

    /**
     * The flags pass straight to the helper, which filters by the MSISDN stored right now.
     */
    public List<Achievement> getAchievements(long queryFlags) {
        return achievementsDbHelper.getAchievements(queryFlags, MSISDNHelper.getMSISDN(context));
    }

    public void updateIsShown(String awardId, boolean isShown) {
        achievementsDbHelper.updateIsShown(awardId, isShown);
    }

    /**
     * Synchronized so overlapping syncs run one after another. It returns true whenever the POST
     * answered with a code below 300, even if the reply then fails to parse. It returns false when
     * no MSISDN is stored, the bonus feature is off, there is no response, or the code is 300 or
     * more. The POST runs on the calling thread; MsisdnUtil calls this from a pool thread.
     */
    public synchronized boolean updateAchievements() {
        if (!MSISDNHelper.hasMSISDN(context) || !Features.supportsBonus()) {
            return false;
        }


        // Read once and used for both the old-achievement query and the observer notification.
        final String carrierId = MSISDNHelper.getMSISDN(context);
        BaseWebContext webContext = new BaseWebContext();

        // Declares a UTF-8 JSON body and accepts gzip or deflate replies.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        headerMap.put("Accept-Encoding", "gzip, deflate");
        headerMap.put("Access-Control-Allow-Headers", "Content-Type");
        headerMap.put("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");

        String url = SettingsManager.getInstance().readString(SettingDefinition.END_POINT_ACHIEVEMENTS);
        JSONObject body = AchievementsWriter.createAchievementsBody(context);
        BaseWebResponse response = webContext.httpPost(url, body, headerMap);

        // Any code below 300 counts as success, for example 200 or 204.
        if (response != null && response.getResponseCode() < 300) {
            // Stamped before parsing, so a reply that later fails to parse still counts as a sync.
            SettingsManager.getInstance().getSetting(SettingDefinition.ACHIEVEMENTS_LAST_SYNC_TIME).set(System.currentTimeMillis());

            try {
                // Only achievements already marked shown are handed to the parser as the previous
                // state.
                List<Achievement> oldAchievements = achievementsDbHelper.getAchievements(AchievementQueryFlags.SHOWN, carrierId);
                JSONObject jRoot = new JSONObject(response.getResponseString());
                List<Achievement> newAchievements = AchievementParser.parse(jRoot, oldAchievements);

                // getString throws if "defaultLang" is missing, which skips the store and the
                // notification while the method still returns true.
                SettingsManager.getInstance().getSetting(SettingDefinition.ACHIEVEMENTS_DEFAULT_LANG).set(jRoot.getString("defaultLang"));

                if (newAchievements != null && newAchievements.size() > 0) {
                    achievementsDbHelper.insertOrUpdateAchievements(newAchievements, MSISDNHelper.getMSISDN(context));
                    // Stored only after a non-empty result; AchievementsWriter sends it back as
                    // modifiedSinceDt on the next request.
                    SettingsManager.getInstance().getSetting(SettingDefinition.ACHIEVEMENTS_AS_OF_TIME).set(jRoot.getLong("asOfTime"));
                    notifyChanged(carrierId, newAchievements);
                } else {
                    // nothing new from the server, but earned data not yet displayed still needs a notification
                    if (getTotalDataEarned() > getLastDisplayedDataEarned()) {
                        notifyChanged(carrierId, newAchievements);
                    }
                }
            } catch (JSONException e) {
                // Parse failures are printed and swallowed, so callers only see the true from the
                // successful response code.
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    /**
     * @return total data earned, falling back to the database count if none is stored
     */
    public int getTotalDataEarned() {
        // -1 marks a counter never written. Example: nothing stored and the database says 50, so
        // this returns 50; after updateTotalDataEarned(80) it returns 80.
        final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        int data = prefs.getInt(KEY_NEW_DATA_COUNT, -1);
        return data == -1 ? achievementsDbHelper.getDataEarned() : data;
    }

    /**
     * @return old data count, falling back to the database count if none is stored
     */
    public int getLastDisplayedDataEarned() {
        final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        int data = prefs.getInt(KEY_OLD_DATA_COUNT, -1);
        return data == -1 ? achievementsDbHelper.getDataEarned() : data;
    }

    /**
     * apply writes to disk in the background, but the new value is visible to the getters at once.
     */
    public void updateTotalDataEarned(int data) {
        final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_NEW_DATA_COUNT, data).apply();
    }

    /**
     * Together with the total, this drives the check in updateAchievements: a total of 80 against
     * a last-displayed 50 triggers a notification even with no new achievements.
     */
    public void updateLastDisplayData(int data) {
        final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_OLD_DATA_COUNT, data).apply();
    }


    public void registerObserver(AchievementObserver observer) {
        // Locking the list serializes add, remove and clear with the loop in notifyChanged.
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public void removeObserver(AchievementObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void unregisterAll() {
        synchronized (observers) {
            observers.clear();
        }
    }

    /**
     * Callbacks run on the UI thread, as observers touch views, while the observers lock is held.
     */
    private void notifyChanged(String carrierId, List<Achievement> achievements) {
        // Posting means observers run after updateAchievements has already returned.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        synchronized (observers) {
            for (AchievementObserver observer : observers) {
                observer.onAchievementsChanged(carrierId, achievements);
            }
        }
            }
        });
    }

}
