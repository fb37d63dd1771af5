package com.fennenex.browser.settings.mapper;

import com.fennenex.browser.settings.SettingDefinition;

/**
 * Turns an ntent:// page URL into the chrome-native:// URL the browser engine loads, as
 * NativePageUtils.swapNtentToChrome does; other URLs pass unchanged.
 */
public class NativepageSchemeMapper implements SettingDefinition.SettingsMapper<String> {

    private static final String NATIVE_PAGE_SCHEME = "ntent://";
    private static final String CHROME_NATIVE_PAGE_SCHEME = "chrome-native://";

    @Override
    public String convertValue(String value) {
        if (value.startsWith(NATIVE_PAGE_SCHEME)) {
            return value.replace(NATIVE_PAGE_SCHEME, CHROME_NATIVE_PAGE_SCHEME);
        }
        return value;
    }
}
