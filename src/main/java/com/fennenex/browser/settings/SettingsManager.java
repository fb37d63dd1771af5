/*
 * Keeps one lazily created, shared SettingsManager. It holds one Setting per SettingDefinition in
 * an EnumMap and creates each one on first request. readString, readLong and readBoolean call that
 * Setting's get and cast the result.
 */
package com.fennenex.browser.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennenex.browser.NtentBaseApplication;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads and writes the settings that SettingDefinition declares. There is one Setting per
 * definition, so a listener added to it hears every change made through getSetting.
 */
public class SettingsManager {

    static SettingsManager sInstance;

    private final Map<SettingDefinition, Setting> settings = new EnumMap<>(SettingDefinition.class);

    public static synchronized SettingsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsManager();
        }
        return sInstance;
    }

    /**
     * Each call looks the file up by name from the application context in private mode; every
     * Setting's get and set go through it.
     */
    static SharedPreferences getPreferences() {
        return NtentBaseApplication.getAppContext().getSharedPreferences(
                SettingsConstants.SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads asking for the same definition at once receive the same
     * Setting and its listeners.
     */
    public synchronized Setting getSetting(SettingDefinition definition) {
        Setting setting = settings.get(definition);
        if (setting == null) {
            setting = new Setting(definition);
            settings.put(definition, setting);
        }
        return setting;
    }

    public String readString(SettingDefinition definition) {
        return (String) getSetting(definition).get();
    }

    public long readLong(SettingDefinition definition) {
        // The cast must match the definition's default type: readLong on a definition with an
        // Integer default gets an Integer and throws ClassCastException.
        return (Long) getSetting(definition).get();
    }

    public boolean readBoolean(SettingDefinition definition) {
        return (Boolean) getSetting(definition).get();
    }
}
