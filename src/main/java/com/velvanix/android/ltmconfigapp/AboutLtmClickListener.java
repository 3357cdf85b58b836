package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;
import androidx.preference.o_2;

public final class AboutLtmClickListener implements o_2 {

    public final MainActivity.AboutPreferenceFragment fragment;

    public AboutLtmClickListener(MainActivity.AboutPreferenceFragment fragment)  {
        this.fragment = fragment;
    }

    @Override
    public final void a(Preference preference) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        // The title string is formatted with MainActivity.aboutTitleArgument. The message is a
        // fixed resource.
        dialogFragment.title = fragment.getString(2131624119, MainActivity.aboutTitleArgument);
        dialogFragment.message = fragment.getString(2131623964);
        // The tag "About LTM" is the same one the version dialog uses.
        dialogFragment.g(MainActivity.instance.getSupportFragmentManager(), "About LTM");
    }
}
