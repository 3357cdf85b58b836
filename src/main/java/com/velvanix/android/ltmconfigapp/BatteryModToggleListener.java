/*
 * Resets the battery limit preferences whenever the battery mod switch changes. Turning it on
 * writes 75, 45 and 50 for the upper, lower and cycle limits; turning it off writes 100, 100 and
 * 0. It then shows a message dialog and refreshes the three limit summaries from storage. Finally
 * it updates the fragment's cached upper and lower limits, which the two limit listeners compare
 * new values against.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

public final class BatteryModToggleListener implements Preference.OnPreferenceChangeListener {

    public final MainActivity.BatteryModPreferenceFragment fragment;

    public BatteryModToggleListener(MainActivity.BatteryModPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        fragment.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        SharedPreferences.Editor editor = fragment.sharedPreferences.edit();

        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        if ((Boolean) newValue) {
            editor.putInt("battery_mod_upper_percent", 75);
            editor.putInt("battery_mod_lower_percent", 45);
            editor.putInt("battery_mod_cycle_limit", 50);
            // apply() writes to disk in the background, but the in-memory values are visible to
            // the reads below at once; the off branch uses commit(), which writes synchronously.
            editor.apply();
            dialogFragment.message = fragment.getString(2131624014);
            dialogFragment.title = fragment.getString(2131624054);
        }
        else {
            editor.putInt("battery_mod_upper_percent", 100);
            editor.putInt("battery_mod_lower_percent", 100);
            editor.putInt("battery_mod_cycle_limit", 0);
            editor.commit();
            dialogFragment.message = fragment.getString(2131624013);
            dialogFragment.title = fragment.getString(2131624053);
        }
        dialogFragment.show(MainActivity.instance.getSupportFragmentManager(), "Message");

        final Preference upper_limit = fragment.findPreference("battery_mod_upper_percent");
        // The -1 fallback only shows if the key is missing, and the writes above always store it
        // first.
        upper_limit.setSummary(Integer.toString(fragment.sharedPreferences.getInt("battery_mod_upper_percent", -1)));

        final Preference lower_limit = fragment.findPreference("battery_mod_lower_percent");
        lower_limit.setSummary(Integer.toString(fragment.sharedPreferences.getInt("battery_mod_lower_percent", -1)));

        final Preference cycle_limit = fragment.findPreference("battery_mod_cycle_limit");
        cycle_limit.setSummary(Integer.toString(fragment.sharedPreferences.getInt("battery_mod_cycle_limit", -1)));

        // Caching both limits keeps the limit listeners in step: after switching on, a lower limit
        // of 75 or more, or an upper limit of 45 or less, is refused.
        fragment.upperLimitCurrent = fragment.sharedPreferences.getInt("battery_mod_upper_percent", -1);
        fragment.lowerLimitCurrent = fragment.sharedPreferences.getInt("battery_mod_lower_percent", -1);

        return true;
    }
}
