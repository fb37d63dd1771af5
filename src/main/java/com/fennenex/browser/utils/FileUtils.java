/*
 * Loads a raw resource into memory in reads of up to 4096 bytes and parses the whole text as one
 * JSON object.
 */
package com.fennenex.browser.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    /**
     * Reads a raw resource as UTF-8 text and parses it as one JSON object.
     */
    public static JSONObject parseJsonFile(Context context, int rawResId) throws IOException, JSONException {
        InputStream in = context.getResources().openRawResource(rawResId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding waits until all bytes are gathered, so a multi-byte character split across
            // two reads still decodes whole.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            // The stream is closed even when reading or parsing throws, and both exceptions pass
            // on to the caller.
            in.close();
        }
    }
}
