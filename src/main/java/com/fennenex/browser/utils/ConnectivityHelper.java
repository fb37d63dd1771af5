/*
 * Answers three connection questions from ConnectivityManager: whether any active network is
 * connected, whether that connection is mobile, and whether mobile is used with no Wi-Fi connected
 * beside it.
 */
package com.fennenex.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * What the device is connected through.
 */
public class ConnectivityHelper {

    public static boolean hasAnyConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A null active network means there is no network at all, which counts as unconnected.
        return info != null && info.isConnected();
    }

    /** Connected, and through the mobile network. */
    public static boolean isCell(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** On the mobile network with no Wi-Fi connection beside it. */
    public static boolean isOnlyCell(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null Wi-Fi info, as on a device without Wi-Fi, counts as not connected.
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return isCell(context) && (wifi == null || !wifi.isConnected());
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
