/*
 * Checks that settings written through SettingsManager survive a fresh SettingsManager, and that
 * change listeners hear only real changes. Clearing the singleton makes the next getInstance build
 * a new manager. That manager must read back the saved string, long and boolean, and give defaults
 * for settings never set.
 */
package com.fennenex.browser.settings;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingIsKeptAcrossRestartsAndListenersHearChanges() {
        List<String> heard = new ArrayList<>();
        // Records each change as old->new, so both the count and the values can be checked.
        Setting.OnSettingChangedListener<String> listener =
                (setting, newValue, oldValue) -> heard.add(oldValue + "->" + newValue);
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT)
                .addOnSettingChangedListener(listener);
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT)
                .set("http://127.0.0.1:8686/logo.png");
        // Setting the same value again is not a change, so the listener stays at one entry.
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT)
                .set("http://127.0.0.1:8686/logo.png");
        // These are other settings, so they add nothing to heard.
        SettingsManager.getInstance().getSetting(SettingDefinition.TOC_LAST_ACCEPT_TIME).set(42L);
        SettingsManager.getInstance().getSetting(SettingDefinition.ONBOARDING_SHOWN).set(true);
        SettingsManager.getInstance().getSetting(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT)
                .removeOnSettingChangedListener(listener);
        assertEquals(1, heard.size());
        assertEquals("->http://127.0.0.1:8686/logo.png", heard.get(0));

        // Reset the singleton so the reads below go through a new manager and must come from
        // storage.
        SettingsManager.sInstance = null;
        assertEquals("http://127.0.0.1:8686/logo.png",
                SettingsManager.getInstance().readString(SettingDefinition.CONFIG_HOMEPAGE_LOGO_IMAGE_ENDPOINT));
        assertEquals(42L, SettingsManager.getInstance().readLong(SettingDefinition.TOC_LAST_ACCEPT_TIME));
        assertEquals(true, SettingsManager.getInstance().readBoolean(SettingDefinition.ONBOARDING_SHOWN));
        // Untouched settings give their defaults; native page URLs are mapped to chrome-native://.
        assertEquals(0L, SettingsManager.getInstance().readLong(SettingDefinition.TOC_LAST_UPDATED_TIME));
        assertEquals("chrome-native://quick-start",
                SettingsManager.getInstance().readString(SettingDefinition.END_POINT_NEW_TAB));
        assertEquals("http://127.0.0.1:8686/search?q=",
                SettingsManager.getInstance().readString(SettingDefinition.END_POINT_SEARCH));
    }
}
