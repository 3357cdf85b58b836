package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * A ListPreference that also carries a help link and label, both left at their defaults by every
 * constructor.
 */
public class ListPreferenceWithHelp extends ListPreference {
    public String helpUrl = "http://www.google.com";
    public String helpLabel = "Help";

    public ListPreferenceWithHelp(Context paramContext) {
        super(paramContext, null);
    }

    public ListPreferenceWithHelp(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ListPreferenceWithHelp(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        // The three-argument form passes 0 as the default style resource.
        super(paramContext, paramAttributeSet, paramInt, 0);
    }

    public ListPreferenceWithHelp(Context paramContext, final AttributeSet attrs, int paramInt1, int paramInt2) {
        super(paramContext, attrs, paramInt1, paramInt2);

    }
}
