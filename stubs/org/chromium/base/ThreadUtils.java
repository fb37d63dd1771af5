// Stand-in for Chromium's org.chromium.base.ThreadUtils: a host class that is not rebuilt here.
package org.chromium.base;

import android.os.Looper;

public class ThreadUtils {

    public static boolean runningOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
