package com.velvanix.android.ltmconfigapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class ListPreferenceDialogFragment extends androidx.preference.r_2 {
    /**
     * These are static, so every instance shares them. Both arrays must be set before a dialog is
     * built and must line up by index.
     */
    public static CharSequence[] entryValues;
    public static CharSequence[] entries;
    public int clickedIndex;

    // Choosing an item dismisses the dialog directly, so a selection arrives as a non-positive result.
    @Override
    public final void k(boolean positiveResult) {
        int which = clickedIndex;
        if (!positiveResult && ((ListPreferenceWithHelp) h()).a(entryValues[which])) {
            ((ListPreferenceWithHelp) h()).v((String) entryValues[which]);
        }
    }

    @Override
    public final void l(e.h_2 builder) {
        ListPreferenceWithHelp preference = ((ListPreferenceWithHelp) h());
        String value = androidx.preference.D_2.a(preference.a).getString(preference.l, null);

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
        e.e_2 params = (e.e_2) builder.b;

        params.n = items;
        params.p = this;
        params.u = index;
        params.t = true;
        params.k = ((ListPreferenceWithHelp) h()).helpLabel;
        params.l = this;
        params.g = null;
        params.h = null;
    }

    /**
     * -3 is the neutral help button, which opens helpUrl in a browser. Only items 0–2 update
     * clickedIndex. Every click dismisses the dialog, so k then runs with a non-positive result.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        x = which;
        Log.e("ListPrefDialogFragmentCompat", "onClick " + which);
        if(which != -3) {
            if (which == 0 || which == 1 || which == 2) {
                this.clickedIndex = which;
            }
        }else{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((ListPreferenceWithHelp) h()).helpUrl));
            getContext().startActivity(browserIntent);
        }
        e(false, false);
    }
}
