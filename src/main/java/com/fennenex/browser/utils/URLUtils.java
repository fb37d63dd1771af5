package com.fennenex.browser.utils;

import android.net.Uri;

public class URLUtils {

    /**
     * The host of a URL, without scheme and port; "example.com" for "http://example.com/a". A
     * URL written without a scheme is read as http.
     */
    public static String getHostName(String url) {
        if (StrUtil.safeEmpty(url)) {
            return url;
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? url : host;
    }

    /**
     * The scheme and host of a URL, e.g. "https://example.com".
     */
    public static String getHostNameKeepHttp(String url) {
        if (StrUtil.safeEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return url;
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * Removes a leading "http://" or "https://".
     */
    public static String stripHttp(String url) {
        if (StrUtil.safeEmpty(url)) {
            return url;
        }
        return url.replaceFirst("^(?i)https?://", "");
    }
}
