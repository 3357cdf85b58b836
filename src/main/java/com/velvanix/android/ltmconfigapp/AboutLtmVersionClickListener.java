/*
 * Works like the other about listener, but the dialog title is formatted with Helpers.getVersion()
 * and a different pair of string resources is used.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class AboutLtmVersionClickListener implements Preference.OnPreferenceClickListener {

    public final MainActivity.AboutPreferenceFragment fragment;

    public AboutLtmVersionClickListener(MainActivity.AboutPreferenceFragment fragment)  {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        dialogFragment.title = fragment.getString(2131624118, Helpers.getVersion());
        dialogFragment.message = fragment.getString(2131623963);
        dialogFragment.show(MainActivity.instance.getSupportFragmentManager(), "About LTM");
        // Returning true tells the preference framework that the click was consumed.
        return true;
    }
}
