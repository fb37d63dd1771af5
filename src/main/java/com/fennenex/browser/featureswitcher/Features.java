/*
 * Fixed answers: every method returns true, so no feature here can be switched off at runtime.
 */
package com.fennenex.browser.featureswitcher;

/**
 * This brand's feature switches.
 */
public class Features {

    public static boolean supportsTCS() {
        return true;
    }

    public static boolean supportsBonus() {
        return true;
    }

    public static boolean supportsHomepage() {
        return true;
    }

    public static boolean supportsVoiceSearch() {
        return true;
    }
}
