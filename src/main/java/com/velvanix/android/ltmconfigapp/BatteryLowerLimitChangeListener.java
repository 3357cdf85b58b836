/*
 * Checks a new battery lower limit before the preference framework stores it. The switch counts as
 * on when it is set or when nothing is stored for it. While it is on, a value at or above the
 * fragment's cached upper limit is refused with a message dialog. Otherwise the cached lower limit
 * and the summary of the constructor's preference are updated.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

public final class BatteryLowerLimitChangeListener implements Preference.OnPreferenceChangeListener {

    public final MainActivity.BatteryModPreferenceFragment fragment;
    public final Preference preference;
    public final SwitchPreferenceCompat switchPreference;

    public BatteryLowerLimitChangeListener(MainActivity.BatteryModPreferenceFragment fragment, SwitchPreferenceCompat switchPreference, Preference preference) {
        this.fragment = fragment;
        this.switchPreference = switchPreference;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Reloaded on every change into the fragment field that the other battery listeners also
        // assign.
        fragment.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        // The cast expects the preference to deliver an Integer; any other type throws
        // ClassCastException.
        final int newLowerLimit = (Integer) newValue;
        // the lower limit must stay below the upper limit while the switch is on
        if (fragment.sharedPreferences.getBoolean(switchPreference.getKey(), true) &&
                fragment.upperLimitCurrent <= newLowerLimit) {
            MessageDialogFragment dialogFragment = new MessageDialogFragment();
            dialogFragment.message = fragment.getString(2131624012);
            dialogFragment.title = fragment.getString(2131624052);
            dialogFragment.show(MainActivity.instance.getSupportFragmentManager(), "Message");
            // Returning false vetoes the change, so the stored value stays as before: with an
            // upper limit of 75, both 75 and 80 are refused and 74 is accepted.
            return false;
        }

        fragment.lowerLimitCurrent = newLowerLimit;
        // Updates the preference given to the constructor, not the parameter of this method.
        this.preference.setSummary(newValue.toString());
        return true;
    }
}
