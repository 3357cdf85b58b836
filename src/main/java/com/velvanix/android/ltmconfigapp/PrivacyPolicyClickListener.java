package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;
import androidx.preference.o_2;

public final class PrivacyPolicyClickListener implements o_2 {

    public PrivacyPolicyClickListener() {}

    @Override
    public final void a(Preference preference) {
        // No title, message or arguments are set here. Only the tag names the dialog.
        HtmlAlertDialogFragment dialogFragment = new HtmlAlertDialogFragment();
        dialogFragment.g(MainActivity.instance.getSupportFragmentManager(), "Privacy Policy");
    }
}
