/*
 * Reacts to switching hardware reset on or off. Turning it off clears the stored frequency and
 * both reset times, and turning it on stores fixed defaults. Either way it resets the behavior to
 * 0, refreshes the visible summaries and shows a matching notice. The fragment must hold
 * preferences with all four hardware_reset keys, since the findPreference results are used without
 * null checks.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.SharedPreferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

public final class HardwareResetChangeListener implements Preference.OnPreferenceChangeListener {
    public final MainActivity.HardwareResetPreferenceFragment fragment;

    public HardwareResetChangeListener(MainActivity.HardwareResetPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        ListPreference behaviorPreference = (ListPreference) fragment.findPreference("hardware_reset_behavior");

        MessageDialogFragment dialog = new MessageDialogFragment();
        // newValue must be a Boolean, as a switch or checkbox preference sends; the cast throws
        // for anything else.
        if (!(boolean) newValue) {
            // Off stores frequency 0 and -1 for both times, and shows N/A rather than the stored
            // -1.
            editor.putInt("hardware_reset_frequency", 0);
            editor.putString("hardware_reset_time_one", Integer.toString(-1));
            editor.putString("hardware_reset_time_two", Integer.toString(-1));
            editor.putString("hardware_reset_behavior", Integer.toString(0));
            editor.apply();
            fragment.findPreference("hardware_reset_time_one").setSummary("N/A");
            fragment.findPreference("hardware_reset_time_two").setSummary("N/A");

            dialog.message = fragment.getString(2131624035);
            dialog.title = fragment.getString(2131624065);
        } else {
            // On stores frequency 240 and the times 1:00 and 2:00. apply updates the in-memory
            // preferences at once, so the getString calls below already read these values.
            editor.putInt("hardware_reset_frequency", 240);
            editor.putString("hardware_reset_time_one", "1:00");
            editor.putString("hardware_reset_time_two", "2:00");
            editor.putString("hardware_reset_behavior", Integer.toString(0));
            editor.apply();

            fragment.findPreference("hardware_reset_time_one").setSummary(preferences.getString("hardware_reset_time_one", "-1"));
            fragment.findPreference("hardware_reset_time_two").setSummary(preferences.getString("hardware_reset_time_two", "-1"));

            dialog.message = fragment.getString(2131624036);
            dialog.title = fragment.getString(2131624066);
        }
        dialog.show(MainActivity.instance.getSupportFragmentManager(), "Message");

        fragment.findPreference("hardware_reset_frequency").setSummary(Integer.toString(preferences.getInt("hardware_reset_frequency", 0)));
        // The list preference's own value is set too, and the %s summary makes it show the label
        // of the selected entry.
        behaviorPreference.setValue(Integer.toString(0));
        behaviorPreference.setSummary("%s");
        return true;
    }
}
