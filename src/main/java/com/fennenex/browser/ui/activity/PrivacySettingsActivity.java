/*
 * Reuses the settings screen with its filter inverted: only the privacy switches are listed, under
 * their own title, and the rows that lead to privacy and About are hidden.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.fennenex.browser.R;
import com.fennenex.browser.settings.SettingDefinition;

/**
 * The privacy ones among the user settings, as switches.
 */
public class PrivacySettingsActivity extends SettingsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already bound these views and built the switches, so hiding the two
        // rows has to come after it.
        privacy.setVisibility(View.GONE);
        about.setVisibility(View.GONE);
    }

    @Override
    protected int getTitleNameResource() {
        return R.string.ntent_settings_privacy;
    }

    @Override
    protected boolean showsSetting(SettingDefinition definition) {
        return PRIVACY_SETTINGS.contains(definition);
    }
}
