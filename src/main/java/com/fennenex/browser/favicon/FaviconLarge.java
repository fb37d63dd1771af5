/*
 * Holds a host's large icon bytes and decodes them into a Bitmap on request.
 */
package com.fennenex.browser.favicon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A large icon of a host, as stored in Favicon_Large_Table.
 */
public class FaviconLarge {

    private String hostName;
    private byte[] largeFavicon;

    public FaviconLarge(String hostName, byte[] largeFavicon) {
        this.hostName = hostName;
        this.largeFavicon = largeFavicon;
    }

    public Bitmap getLargeFaviconBitmap() {
        // Decodes on every call without caching; null or undecodable bytes give a null Bitmap.
        return largeFavicon == null ? null : BitmapFactory.decodeByteArray(largeFavicon, 0, largeFavicon.length);
    }
}
