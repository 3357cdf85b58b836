/*
 * Opens an InfoDialogFragment whose argument Bundle carries the source string under the key
 * "source". The kind value only affects toString.
 */
package com.velvanix.android.ltmconfigapp;

import android.os.Bundle;

import androidx.preference.Preference;

public final class HelpClickListener implements Preference.OnPreferenceClickListener {

    public final int kind;
    public final String source;

    public HelpClickListener(String source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        InfoDialogFragment dialogFragment = new InfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        // Arguments are set before show() so the dialog can read them when it is created and again
        // after it is recreated.
        dialogFragment.setArguments(bundle);
        dialogFragment.show(MainActivity.instance.getSupportFragmentManager(), "Help");
        return true;
    }

    @Override
    public String toString() {
        // kind 1 shows the source in angle brackets
        switch (kind) {
            case 1:
                return "<" + source + ">";
            default:
                // Any kind other than 1 falls back to Object's default class-name-and-hash string.
                return super.toString();
        }
    }
}
