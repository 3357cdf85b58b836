/*
 * Runs the "settings-permissions" permission check when a string preference gets a real value,
 * meaning anything except "-1" or "N/A". It then accepts the change and shows the new value as the
 * summary.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class PermissionsSummaryChangeListener implements Preference.OnPreferenceChangeListener {

    public PermissionsSummaryChangeListener() {}

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        final String value = (String) newValue;
        if (!value.equals("-1") && !value.equals("N/A"))  {
            MainActivity.permissionChecker.check("settings-permissions");
        }
        preference.setSummary(newValue.toString());
        return true;
    }
}
