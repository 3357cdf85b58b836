package com.velvanix.android.ltmconfigapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

public class ListPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
    /**
     * These are static, so every instance shares them. Both arrays must be set before a dialog is
     * built and must line up by index.
     */
    public static CharSequence[] entryValues;
    public static CharSequence[] entries;
    public int clickedIndex;

    // Choosing an item dismisses the dialog directly, so a selection arrives as a non-positive result.
    // With no item chosen and no stored value matched, the index stays -1 and nothing is set.
    @Override
    public final void onDialogClosed(boolean positiveResult) {
        int which = clickedIndex;
        if (!positiveResult && which >= 0 && ((ListPreferenceWithHelp) getPreference()).callChangeListener(entryValues[which])) {
            ((ListPreferenceWithHelp) getPreference()).setValue((String) entryValues[which]);
        }
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        ListPreferenceWithHelp preference = ((ListPreferenceWithHelp) getPreference());
        String value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), null);

        int index = -1;

        if (value != null) {
            CharSequence[] values = entryValues;
            if (values != null) {
                // Scanning from the end preselects the last match when values repeat. The index
                // stays -1 when nothing is stored or nothing matches.
                for (int i = values.length - 1; i >= 0; i--) {
                    if (TextUtils.equals(entryValues[i].toString(), value)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        clickedIndex = index;
        CharSequence[] items = ListPreferenceDialogFragment.entries;
        builder.setSingleChoiceItems(items, index, this);
        builder.setNeutralButton(((ListPreferenceWithHelp) getPreference()).helpLabel, this);
        builder.setPositiveButton(null, null);
    }

    /**
     * The neutral help button opens helpUrl in a browser. Only items 0–2 update clickedIndex.
     * Every click dismisses the dialog, so onDialogClosed then runs with a non-positive result.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        Log.e("ListPrefDialogFragmentCompat", "onClick " + which);
        if(which != DialogInterface.BUTTON_NEUTRAL) {
            if (which == 0 || which == 1 || which == 2) {
                this.clickedIndex = which;
            }
        }else{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((ListPreferenceWithHelp) getPreference()).helpUrl));
            getContext().startActivity(browserIntent);
        }
        dismiss();
    }
}
