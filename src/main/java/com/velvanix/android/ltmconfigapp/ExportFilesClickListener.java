/*
 * On a click, sends the export-files command with value 1 through the main activity, then shows a
 * one-button notice built from string resources.
 */
package com.velvanix.android.ltmconfigapp;

import androidx.preference.Preference;

public final class ExportFilesClickListener implements Preference.OnPreferenceClickListener {
    public final MainActivity.DebugPreferenceFragment fragment;

    public ExportFilesClickListener(MainActivity.DebugPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        MainActivity.sendCommand("export-files", "1");

        // The dialog is kept in MainActivity.messageDialog, replacing any earlier reference held
        // there.
        MainActivity.messageDialog = new MessageDialogFragment();
        MainActivity.messageDialog.message = fragment.getString(2131624029);
        MainActivity.messageDialog.title = fragment.getString(2131624064);
        MainActivity.messageDialog.show(MainActivity.instance.getSupportFragmentManager(), "Message");
        return true;
    }
}
