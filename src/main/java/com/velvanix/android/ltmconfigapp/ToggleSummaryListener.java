/*
 * Sets the summary to one of two string resources according to the new boolean value; returning
 * true lets the change be saved.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class ToggleSummaryListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((boolean) newValue) {
            preference.setSummary(2131624161);
        } else {
            preference.setSummary(2131624160);
        }
        return true;
    }
}
