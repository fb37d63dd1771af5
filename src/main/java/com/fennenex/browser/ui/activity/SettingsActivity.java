/*
 * Builds a settings screen at run time. Reflection picks the SettingDefinition constants that
 * carry UserSetting, showsSetting filters them, and each one left gets a switch bound to
 * SettingsManager that stores every toggle at once. Subclasses change only the title and the
 * filter, as the privacy screen does, so both lists come from the same build. The privacy and
 * About rows just start activities from intents built by the brand helper.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.settings.UserSetting;
import com.fennenex.browser.utils.ApplicationHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * A switch for each user setting (those marked {@link UserSetting}) that is not a privacy one,
 * kept by SettingsManager; rows lead to the privacy settings and to About.
 */
@ContentView("ntent_activity_settings")
public class SettingsActivity extends BaseActivity {

    /**
     * The user settings about tracking, cookies and stored personal data.
     */
    static final EnumSet<SettingDefinition> PRIVACY_SETTINGS = EnumSet.of(SettingDefinition.REQUEST_DO_NOT_TRACK,
            SettingDefinition.ALLOW_THIRD_PARTY_COOKIES, SettingDefinition.ALLOW_COOKIES,
            SettingDefinition.ALLOW_SAVING_PASSWORDS, SettingDefinition.ALLOW_AUTOFILL);

    @InjectView("titleName")
    TextView titleName;
    @InjectView("settingsContainer")
    LinearLayout settingsContainer;
    @InjectView("settingsPrivacy")
    View privacy;
    @InjectView("settingsAbout")
    View about;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTitleNameResource and showsSetting are called from here, so overrides must not depend
        // on state a subclass sets up after super.onCreate.
        titleName.setText(getTitleNameResource());
        for (SettingDefinition definition : getSettingsWith(UserSetting.class)) {
            if (showsSetting(definition)) {
                addSwitch(definition);
            }
        }
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ApplicationHelper.getBrandHelper().createPrivacySettingsIntent());
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ApplicationHelper.getBrandHelper().createAboutIntent());
            }
        });
    }

    protected int getTitleNameResource() {
        return R.string.ntent_settings_title;
    }

    /**
     * The default filter leaves out exactly the privacy set, and PrivacySettingsActivity inverts
     * it, so between the two screens every UserSetting is shown once.
     */
    protected boolean showsSetting(SettingDefinition definition) {
        return !PRIVACY_SETTINGS.contains(definition);
    }

    /**
     * The constants of SettingDefinition whose field carries the annotation, in declaration order.
     */
    static List<SettingDefinition> getSettingsWith(Class<? extends Annotation> annotation) {
        List<SettingDefinition> definitions = new ArrayList<>();
        // Annotations on enum constants sit on their fields, so the marker is found by reflecting
        // over the public fields; isEnumConstant skips any other public static fields, and valueOf
        // maps each field's name back to its constant.
        for (Field field : SettingDefinition.class.getFields()) {
            if (field.isEnumConstant() && field.isAnnotationPresent(annotation)) {
                definitions.add(SettingDefinition.valueOf(field.getName()));
            }
        }
        return definitions;
    }

    private void addSwitch(final SettingDefinition definition) {
        SwitchCompat settingSwitch = new SwitchCompat(this);
        settingSwitch.setTag(definition);
        // The label is found by resource name: for example, ALLOW_COOKIES looks up the string
        // ntent_setting_allow_cookies in this package.
        settingSwitch.setText(getResources().getIdentifier("ntent_setting_" + definition.name().toLowerCase(),
                "string", getPackageName()));
        // The stored value is set before the listener is attached, so filling in the switch does
        // not write the value back.
        settingSwitch.setChecked(SettingsManager.getInstance().readBoolean(definition));
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored right away; there is no separate save step.
                SettingsManager.getInstance().getSetting(definition).set(isChecked);
            }
        });
        settingsContainer.addView(settingSwitch);
    }
}
