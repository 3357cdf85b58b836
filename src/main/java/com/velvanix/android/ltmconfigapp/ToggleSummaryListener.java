package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class ToggleSummaryListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference paramPreference, Object paramObject) {
        // The summary follows the new checked state; returning true lets the change be stored.
        if ((boolean) paramObject) {
            paramPreference.setSummary(2131624161);
        } else {
            paramPreference.setSummary(2131624160);
        }
        return true;
    }
}
