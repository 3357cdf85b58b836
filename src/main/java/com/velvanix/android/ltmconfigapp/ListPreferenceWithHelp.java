/*
 * A ListPreference that also carries a help link and a label; the code here only stores them with
 * their default values.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class ListPreferenceWithHelp extends ListPreference {
    public String helpUrl = "http://www.google.com";
    public String helpLabel = "Help";

    public ListPreferenceWithHelp(Context context) {
        super(context, null);
    }

    public ListPreferenceWithHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This form passes 0 for defStyleRes, and the one-argument form passes null attributes.
     */
    public ListPreferenceWithHelp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public ListPreferenceWithHelp(Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }
}
