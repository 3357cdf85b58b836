/*
 * On a click, builds a two-button confirmation dialog from the fragment's string resources and
 * shows it through the main activity's fragment manager.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class DeleteClickListener implements Preference.OnPreferenceClickListener {
    public final MainActivity.DebugPreferenceFragment fragment;

    public DeleteClickListener(MainActivity.DebugPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
         MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.positiveText = "Delete";
        dialog.hasNegativeButton = true;
        dialog.message = fragment.getString(2131624020);
        dialog.title = fragment.getString(2131624060);
        dialog.requestCode = 206;
        // MainActivity.instance must already be set, or this call throws before any dialog
        // appears.
        dialog.show(MainActivity.instance.getSupportFragmentManager(), "Dialog");
        return true;
    }
}
