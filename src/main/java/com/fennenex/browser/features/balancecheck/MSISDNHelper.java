package com.fennenex.browser.features.balancecheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.MSISDNChangedEvent;
import com.fennenex.browser.utils.ApplicationHelper;
import com.fennenex.browser.utils.NtentThreadPool;
import com.fennenex.browser.utils.StrUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the phone number (MSISDN) of this line, and runs the carrier check that finds it.
 */
public class MSISDNHelper {

    private static final String PREFS_NAME = "msisdn.prefs";
    private static final String KEY_MSISDN = "msisdn";

    /** Counted down when the running check has ended; null before the first check. */
    private static CountDownLatch sCheckDone;

    public interface WifiConnectionChange {
        void wifiConnected(boolean wifiConnected);
    }

    public static boolean hasMSISDN(Context context) {
        return !StrUtil.safeEmpty(getMSISDN(context));
    }

    public static String getMSISDN(Context context) {
        return prefs(context).getString(KEY_MSISDN, null);
    }

    /** Stores the number and tells the app it changed. */
    public static void storeMSISDN(Context context, String msisdn) {
        prefs(context).edit().putString(KEY_MSISDN, msisdn).apply();
        OttoBus.getInstance().post(new MSISDNChangedEvent());
    }

    /** Debug hook for test builds; this build leaves the stored number alone. */
    public static void DEBUG_FORCE_MSISDN(Context context) {
    }

    public static void checkAndStoreMSISDN(Context context) {
        checkAndStoreMSISDN(context, null);
    }

    /**
     * Asks the carrier for the number on a pool thread, stores what it answers, then tells the
     * listener, if any.
     */
    public static synchronized void checkAndStoreMSISDN(final Context context, final MSISDNRequest.MSISDNListener listener) {
        final CountDownLatch done = new CountDownLatch(1);
        sCheckDone = done;
        NtentThreadPool.getInstance().execute(new MSISDNRequestCheck(new MSISDNRequest(), new MSISDNRequest.MSISDNListener() {
            @Override
            public void onMSISDN(String msisdn) {
                storeMSISDN(context, msisdn);
                done.countDown();
                if (listener != null) {
                    listener.onMSISDN(msisdn);
                }
            }

            @Override
            public void onError(String error) {
                done.countDown();
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }));
    }

    /**
     * Waits for the running check to end, starting one if none has been started. False when it
     * has not ended within the time given.
     */
    public static boolean waitBalanceCheckDone(long timeoutMs) {
        CountDownLatch done;
        synchronized (MSISDNHelper.class) {
            if (sCheckDone == null) {
                checkAndStoreMSISDN(ApplicationHelper.getBaseApplication());
            }
            done = sCheckDone;
        }
        try {
            return done.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Tells the listener once, after Wi-Fi has ended up on or off.
     */
    public static void setWifiListener(final WifiConnectionChange listener) {
        final Context context = ApplicationHelper.getBaseApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The state Wi-Fi was in when this registered is not a change.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                    context.unregisterReceiver(this);
                    listener.wifiConnected(state == WifiManager.WIFI_STATE_ENABLED);
                }
            }
        }, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
