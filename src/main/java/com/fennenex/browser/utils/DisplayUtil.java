/*
 * Reads screen metrics: the display's size in pixels and the system status bar's height.
 */
package com.fennenex.browser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /** The screen's width and height in pixels. */
    public static Point screenSize(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        // The dimen is looked up by name in the system package. An id of 0 means it was not found,
        // and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
