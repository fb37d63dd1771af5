/*
 * Wraps one SettingDefinition over the app's shared preferences. get reads the value with the
 * getter that matches the default's type, and set writes it with the matching putter and then
 * notifies the listeners if the value changed. The listeners sit in a copy-on-write list, so a
 * listener can add or remove listeners while set is calling them.
 */
package com.fennenex.browser.settings;

import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One stored setting. Its value lives in the shared preferences under the definition's key, with
 * the definition's default until set; the default's type (Boolean, String, Long, Integer or
 * Float) is the type the value is stored as.
 */
public class Setting<T> {

    private final SettingDefinition definition;
    private final List<OnSettingChangedListener<T>> listeners = new CopyOnWriteArrayList<>();

    Setting(SettingDefinition definition) {
        this.definition = definition;
    }

    /**
     * A default that is not Boolean, Long, Integer or Float is read as a String, and so is a null
     * default; the unchecked cast holds only when T matches the default's type.
     */
    @SuppressWarnings("unchecked")
    T get() {
        Object def = definition.defaultValue;
        SharedPreferences prefs = SettingsManager.getPreferences();
        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(definition.key, (Boolean) def));
        } else if (def instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(definition.key, (Long) def));
        } else if (def instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(definition.key, (Integer) def));
        } else if (def instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(definition.key, (Float) def));
        }
        return (T) prefs.getString(definition.key, (String) def);
    }

    /**
     * Stores the value and, when it differs from the old one, tells each listener both.
     */
    public void set(T value) {
        // The old value is read before the write so it can be compared with the new one and passed
        // to the listeners.
        T oldValue = get();
        Object def = definition.defaultValue;
        SharedPreferences.Editor editor = SettingsManager.getPreferences().edit();
        if (def instanceof Boolean) {
            editor.putBoolean(definition.key, (Boolean) value);
        } else if (def instanceof Long) {
            // Long, Integer and Float go through Number, so an Integer 5 given to a Long setting
            // is stored as 5L; Boolean and String settings need exactly that type, or the cast
            // throws ClassCastException.
            editor.putLong(definition.key, ((Number) value).longValue());
        } else if (def instanceof Integer) {
            editor.putInt(definition.key, ((Number) value).intValue());
        } else if (def instanceof Float) {
            editor.putFloat(definition.key, ((Number) value).floatValue());
        } else {
            editor.putString(definition.key, (String) value);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a get right
        // after set already sees the new value.
        editor.apply();
        // Storing 5 over a stored 5 writes again but notifies nobody; null over null also counts
        // as unchanged.
        if (oldValue == null ? value == null : oldValue.equals(value)) {
            return;
        }
        for (OnSettingChangedListener<T> listener : listeners) {
            listener.onSettingChanged(this, value, oldValue);
        }
    }

    public void addOnSettingChangedListener(OnSettingChangedListener<T> listener) {
        listeners.add(listener);
    }

    public void removeOnSettingChangedListener(OnSettingChangedListener<T> listener) {
        listeners.remove(listener);
    }

    public interface OnSettingChangedListener<T> {
        void onSettingChanged(Setting<T> setting, T newValue, T oldValue);
    }
}
