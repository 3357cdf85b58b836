/*
 * Runs the "settings-permissions" permission check only when the switch turns on; turning it off
 * just accepts the change.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class PermissionsSwitchListener implements Preference.OnPreferenceChangeListener {

    public PermissionsSwitchListener() {}

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((Boolean) newValue)  {
            MainActivity.permissionChecker.check("settings-permissions");
        }
        return true;
    }
}
