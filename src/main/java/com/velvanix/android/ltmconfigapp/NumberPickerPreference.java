/*
 * A dialog preference holding an integer in a range. Its bounds come from
 * NumberPickerAttributes.ATTRS, and its current value comes from the default shared preferences
 * under its key. NumberPickerDialogFragment reads these fields to set up the picker and to save
 * the result.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;

import listeners.DialogListener;

public class NumberPickerPreference extends DialogPreference {
    /**
     * Bounds handed to the picker; wrapSelector controls whether it wraps past them.
     */
    public int maxValue;
    public int minValue;
    public boolean wrapSelector = true;
    /**
     * Last value read from shared preferences, or -1 when none is stored.
     */
    public int value;

    public NumberPickerPreference(Context context) {
        super(context, null);
        initAttributes(context, null, 0, 0);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attribute indexes follow NumberPickerAttributes.ATTRS: 0 max (default 100), 1 min (default
     * 30), 2 wrap (default false).
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, NumberPickerAttributes.ATTRS, defStyleAttr, defStyleRes);
        maxValue = typedArray.getInteger(0, 100);
        minValue = typedArray.getInteger(1, 30);
        wrapSelector = typedArray.getBoolean(2, false);
        typedArray.recycle();
        // The superclass constructor has already read the key from the attributes, so getKey can
        // be used here.
        value = PreferenceManager.getDefaultSharedPreferences(context).getInt(getKey(), -1);

        onSetInitialValue(-1);
        // The summary shows the value read at construction, for example -1 when nothing is stored
        // yet.
        setSummary(Integer.toString(value));
        setOnPreferenceChangeListener(new DialogListener(12, this));
        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
    }


    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // Ignores defaultValue and writes back the stored int, or value when none is stored.
        persistInt(getPersistedInt(value));
    }
}
