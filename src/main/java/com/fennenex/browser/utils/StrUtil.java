package com.fennenex.browser.utils;

public class StrUtil {

    /**
     * True for null or an empty string.
     */
    public static boolean safeEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
