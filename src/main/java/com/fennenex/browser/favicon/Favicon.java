/*
 * Holds a host's icon bytes and decodes them into a Bitmap on request.
 */
package com.fennenex.browser.favicon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A small icon of a host, as stored in Favicon_Table.
 */
public class Favicon {

    private String hostName;
    private byte[] favicon;

    public Favicon(String hostName, byte[] favicon) {
        this.hostName = hostName;
        this.favicon = favicon;
    }

    public byte[] getFaviconByteArray() {
        return favicon;
    }

    public Bitmap getFaviconBitmap() {
        // Decodes again on every call; null bytes give null, as do bytes BitmapFactory cannot
        // decode.
        return favicon == null ? null : BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
    }
}
