/*
 * Looks up and stores the user's MSISDN, switching wifi off when needed, then restores wifi and
 * reports success, error or manual entry to one listener. signIn always does its work on the UI
 * thread, re-posting itself when called elsewhere. If an MSISDN is already stored, success is
 * reported at once. If wifi was on, it is disabled and the lookup starts once the wifi listener
 * reports it down, under a ten-second timeout. With only cellular, the lookup starts straight
 * away; otherwise an offline error is reported. A stored MSISDN also starts an achievements sync
 * on a pool thread.
 */
package com.fennenex.browser.bonus.interfaces;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.AnalyticsDataModel.AnalyticsModel;
import com.fennenex.browser.bonus.achievements.AchievementsManager;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.features.balancecheck.MSISDNHelper;
import com.fennenex.browser.features.balancecheck.MSISDNRequest;
import com.fennenex.browser.utils.ConnectivityHelper;
import com.fennenex.browser.utils.NtentThreadPool;

import org.chromium.base.ThreadUtils;

public class MsisdnUtil {

    /**
     * In milliseconds, so ten seconds; only the wifi path arms it.
     */
    private static final int ERROR_TIMEOUT = 10000;
    Context mContext;

    private WifiManager wifiManager;

    /**
     * Captured at each signIn; cleanupWiFi turns wifi back on only when this is true, so wifi that
     * started off stays off.
     */
    private boolean wasWifiEnabled = true;
    private MsisdnCallback mListener;
    /**
     * Bound to the looper of the thread that built this object; signIn re-posts itself here, so
     * the object must be built on the UI thread.
     */
    Handler uiHandler;

    /**
     * On timeout, wifi is restored first and then a "timeout" error goes to the listener.
     */
    Runnable errorTimeoutRunnable = new Runnable() {
        public void run() {
            cleanupWiFi();
            showError("timeout");
        }
    };


    public MsisdnUtil(Context context) {
        this.mContext = context;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        uiHandler = new Handler();
    }

    public void setListeners(MsisdnCallback listener) {
        this.mListener = listener;
    }

    public void signIn() {
        if (!ThreadUtils.runningOnUiThread()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    signIn();
                }
            });
        } else {

            // The timeout is posted and cancelled on this same handler; removeCallbacks on a
            // different handler would not cancel it.
            final Handler handler = new Handler();
            // A radio that is still turning on counts as on, so it is switched off and later
            // restored too.
            wasWifiEnabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
            if (!MSISDNHelper.hasMSISDN(mContext)) {
                // Records that bonus was not active at sign-in.
                AnalyticsModel model = Analytics.EVENT_BONUS_ACTIVE.createEvent("false");
                DbManager.getAnalyticsManager().addTestEvent(model);
                if (wasWifiEnabled) {
                    // the MSISDN lookup needs the cellular connection, so turn wifi off first
                    MSISDNHelper.setWifiListener(new MSISDNHelper.WifiConnectionChange() {
                        @Override
                        public void wifiConnected(boolean wifiConnected) {
                            // If wifi comes back up instead of going down, manual entry is offered
                            // and no lookup starts.
                            if (wifiConnected) {
                                showManual();
                            } else {
                                // Armed before the lookup starts; a reply in time removes it,
                                // otherwise it fires and reports the timeout.
                                handler.postDelayed(errorTimeoutRunnable, ERROR_TIMEOUT);
                                MSISDNHelper.checkAndStoreMSISDN(mContext, new MSISDNRequest.MSISDNListener() {
                                    @Override
                                    public void onMSISDN(String msisdn) {
                                        handler.removeCallbacks(errorTimeoutRunnable);
                                        // Wifi is restored on success, on error and on timeout.
                                        cleanupWiFi();
                                        // Posted to uiHandler so the listener is called on the
                                        // thread that built this object.
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showSuccess();
                                            }
                                        });
                                        NtentThreadPool.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed sync is tried once more.
                                                if (!AchievementsManager.getInstance(mContext).updateAchievements()) {
                                                    AchievementsManager.getInstance(mContext).updateAchievements();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String error) {
                                        handler.removeCallbacks(errorTimeoutRunnable);
                                        cleanupWiFi();
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showManual();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                    // Switching wifi off is what triggers the listener registered above.
                    wifiManager.setWifiEnabled(false);
                } else if (ConnectivityHelper.isOnlyCell(mContext)) {
                    MSISDNHelper.checkAndStoreMSISDN(mContext, new MSISDNRequest.MSISDNListener() {
                        @Override
                        public void onMSISDN(String msisdn) {
                            cleanupWiFi();
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showSuccess();
                                }
                            });
                            NtentThreadPool.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (!AchievementsManager.getInstance(mContext).updateAchievements()) {
                                        AchievementsManager.getInstance(mContext).updateAchievements();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showManual();
                                }
                            });
                        }
                    });

                } else {
                    // Reached when wifi was off and the device is not on cellular alone.
                    showError("Error, you are offline");
                }
            } else {
                // Reported at once, with no lookup and no achievements sync.
                showSuccess();
                AnalyticsModel model = Analytics.EVENT_BONUS_ACTIVE.createEvent("true");
                DbManager.getAnalyticsManager().addTestEvent(model);
            }
        }
    }

    /**
     * Example: wifi on at signIn and off now, so it is switched back on; wifi off at signIn, so it
     * is left alone.
     */
    protected void cleanupWiFi() {
        if (wasWifiEnabled)
            if (!wifiManager.isWifiEnabled())
                wifiManager.setWifiEnabled(true);
    }

    /**
     * With a null listener, each of these reports is dropped.
     */
    final void showManual() {
        if (mListener != null) mListener.onShowManual();
    }

    final void showError(String error) {
        if (mListener != null) mListener.onError(error);
    }

    final void showSuccess() {
        if (mListener != null) mListener.onSuccess();
    }
}
