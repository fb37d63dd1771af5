/*
 * Keeps one process-wide listener that caches the newest location it receives. startUpdates
 * registers it with each enabled provider and seeds the cache from that provider's last known fix;
 * later fixes replace the cache as they arrive on the main looper. The cache is volatile, so other
 * threads see the latest write, and it stays null until a fix is known.
 */
package com.fennenex.browser.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the device's last known location, updated from the location providers once the location
 * permission is granted.
 */
public class LocationUpdateUtil implements LocationListener {

    /**
     * Asks for updates at most every 15 minutes (15 * 60 * 1000 ms), and only after a move of 500
     * m.
     */
    private static final long MIN_TIME_MS = 15 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 500;

    private static LocationUpdateUtil sInstance;
    private final LocationManager mLocationManager;
    private volatile Location mLastLocation;

    private LocationUpdateUtil(Context context) {
        // The application context is used, so the singleton holds on to no activity.
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUpdateUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUpdateUtil(context);
        }
        return sInstance;
    }

    /** Starts updates from each enabled provider; without the permission nothing starts. */
    public void startUpdates() {
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                Location known = mLocationManager.getLastKnownLocation(provider);
                // With several providers, the last one in the list that has a known fix wins,
                // whatever its age.
                if (known != null) {
                    mLastLocation = known;
                }
            }
        } catch (SecurityException e) {
            // permission withdrawn meanwhile
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
