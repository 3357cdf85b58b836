/*
 * Shows an about dialog when its preference is clicked. It builds a MessageDialogFragment from two
 * string resources of the about fragment and shows it through the main activity's fragment
 * manager.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class AboutLtmClickListener implements Preference.OnPreferenceClickListener {

    public final MainActivity.AboutPreferenceFragment fragment;

    public AboutLtmClickListener(MainActivity.AboutPreferenceFragment fragment)  {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        // The title string is formatted with MainActivity.ltmVersion. The message is a
        // fixed resource.
        dialogFragment.title = fragment.getString(2131624119, MainActivity.ltmVersion);
        dialogFragment.message = fragment.getString(2131623964);
        // The dialog is shown on the static MainActivity.instance manager, not on the fragment's
        // own child manager, and returning true reports the click as handled.
        dialogFragment.show(MainActivity.instance.getSupportFragmentManager(), "About LTM");
        return true;
    }
}
