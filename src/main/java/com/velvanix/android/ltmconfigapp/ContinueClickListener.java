/*
 * On a click, builds a two-button message dialog from the fragment's string resources and shows it
 * through the main activity's fragment manager.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class ContinueClickListener implements Preference.OnPreferenceClickListener {
    public final MainActivity.DefaultsPreferenceFragment fragment;

    public ContinueClickListener(MainActivity.DefaultsPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.hasNegativeButton = true;
        dialog.positiveText = "Continue";
        dialog.requestCode = 202;
        dialog.message = fragment.getString(2131624047);
        dialog.title = fragment.getString(2131624077);
        dialog.show(MainActivity.instance.getSupportFragmentManager(), "Dialog");
        // Returning true marks the click as handled by this listener.
        return true;
    }
}
