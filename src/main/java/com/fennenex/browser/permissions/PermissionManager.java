package com.fennenex.browser.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Asks for the runtime permissions the app uses (location, for the bonus programme). The answer
 * comes back in the activity's onRequestPermissionsResult under the request code given.
 */
public class PermissionManager {

    /** The permissions the app asks for at run time. */
    public static final Collection<String> permissions = Arrays.asList(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);

    private static PermissionManager sInstance;

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * Asks for those of the permissions not granted yet, or all of them when askAgain is true.
     * When none is left to ask for, the activity is told at once that all are granted.
     */
    public void requestPermissions(Activity activity, int requestCode, boolean askAgain, String[] requested) {
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (askAgain || ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] granted = new int[requested.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(requestCode, requested, granted);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
