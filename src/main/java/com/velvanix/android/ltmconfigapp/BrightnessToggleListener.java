/*
 * Reacts to the brightness switch. Turning it off sets both level time summaries to "N/A" and
 * unchecks the extended screen timeout switch. It also stores "-1" times, 0 values and false for
 * the timeout. Turning it on shows the stored level times as summaries instead. Either way a
 * message dialog is shown and the two level value summaries are refreshed from storage.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

public final class BrightnessToggleListener implements Preference.OnPreferenceChangeListener {

    public final MainActivity.BrightnessPreferenceFragment fragment;

    public BrightnessToggleListener(MainActivity.BrightnessPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        if (!(Boolean) newValue) {

            editor.apply();

            final Preference time1 = fragment.findPreference("brightness_level_one_time");
            time1.setSummary("N/A");

            final SwitchPreference screentimeout = (SwitchPreference) fragment.findPreference("brightness_extended_screen_timeout");
            screentimeout.setChecked(false);

            final Preference time2 = fragment.findPreference("brightness_level_two_time");
            time2.setSummary("N/A");

            dialogFragment.message=fragment.getString(2131624017);
            dialogFragment.title=fragment.getString(2131624057);

            // Times are stored as strings, so the string "-1" marks them unset; the on branch
            // reads them back with the same "-1" fallback.
            editor.putString("brightness_level_one_time", "-1");
            editor.putString("brightness_level_two_time", "-1");
            editor.putInt("brightness_level_one_value", 0);
            editor.putInt("brightness_level_two_value", 0);
            editor.putBoolean("brightness_extended_screen_timeout", false);
            editor.apply();
        }
        else {
            final Preference time1 = fragment.findPreference("brightness_level_one_time");
            // After an earlier switch-off, or with nothing stored, this summary shows "-1",
            // because that is the stored string or the fallback.
            time1.setSummary(sharedPreferences.getString("brightness_level_one_time", "-1"));

            final Preference time2 = fragment.findPreference("brightness_level_two_time");
            time2.setSummary(sharedPreferences.getString("brightness_level_two_time", "-1"));

            dialogFragment.message=fragment.getString(2131624018);
            dialogFragment.title=fragment.getString(2131624058);
        }
        dialogFragment.show(MainActivity.instance.getSupportFragmentManager(), "Message");

        final Preference val1 = fragment.findPreference("brightness_level_one_value");
        // After switching off these read back 0, since apply() updates the in-memory values at
        // once; after switching on they show the stored value, or 0 when none exists.
        val1.setSummary(Integer.toString(sharedPreferences.getInt("brightness_level_one_value", 0)));

        final Preference val2 = fragment.findPreference("brightness_level_two_value");
        val2.setSummary(Integer.toString(sharedPreferences.getInt("brightness_level_two_value", 0)));

        return true;
    }
}
