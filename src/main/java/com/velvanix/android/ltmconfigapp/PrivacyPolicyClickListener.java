/*
 * When the preference is clicked, shows an HtmlAlertDialogFragment with no arguments on the
 * activity's fragment manager and reports the click as handled.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class PrivacyPolicyClickListener implements Preference.OnPreferenceClickListener {

    public PrivacyPolicyClickListener() {}

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        HtmlAlertDialogFragment dialogFragment = new HtmlAlertDialogFragment();
        dialogFragment.show(MainActivity.instance.getSupportFragmentManager(), "Privacy Policy");
        return true;
    }
}
