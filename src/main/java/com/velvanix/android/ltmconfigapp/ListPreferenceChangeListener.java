/*
 * Keeps the mode preference and the screen in step. When a new mode is picked, the listener swaps
 * firstPreference and secondPreference on preferenceScreen. It then stores the value and updates
 * the mode's summary itself.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

/**
 * Shows one of two help lists on the screen, chosen by the new mode value.
 */
public final class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public final ListPreference modePreference;
    public final PreferenceScreen preferenceScreen;
    public final ListPreferenceWithHelp firstPreference;
    public final ListPreferenceWithHelp secondPreference;

    public ListPreferenceChangeListener(ListPreference modePreference, PreferenceScreen preferenceScreen, ListPreferenceWithHelp firstPreference, ListPreferenceWithHelp secondPreference) {
        this.modePreference = modePreference;
        this.preferenceScreen = preferenceScreen;
        this.firstPreference = firstPreference;
        this.secondPreference = secondPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (modePreference.getValue() != newValue) {
            // The value 2 selects secondPreference and any other value selects firstPreference;
            // newValue must be a String.
            if (((String)newValue).equals("2")) {
                preferenceScreen.removePreference(firstPreference);
                preferenceScreen.addPreference(secondPreference);
            } else {
                preferenceScreen.removePreference(secondPreference);
                preferenceScreen.addPreference(firstPreference);
            }
        }
        modePreference.setValue((String) newValue);
        // setValue runs first, so getEntry returns the label of the new value rather than the old
        // one.
        modePreference.setSummary(modePreference.getEntry());
        // Returning true lets the framework accept the change.
        return true;
    }
}
