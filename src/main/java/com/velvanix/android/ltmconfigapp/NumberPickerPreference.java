package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;

import listeners.DialogListener;

public class NumberPickerPreference extends DialogPreference {
    public int maxValue;
    public int minValue;
    public boolean wrapSelector = true;
    public int value;

    public NumberPickerPreference(Context paramContext) {
        super(paramContext, null);
        initAttributes(paramContext, null, 0, 0);
    }

    public NumberPickerPreference(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initAttributes(paramContext, paramAttributeSet, 0, 0);
    }

    public NumberPickerPreference(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt, 0);
        initAttributes(paramContext, paramAttributeSet, paramInt, 0);
    }

    public NumberPickerPreference(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
        super(paramContext, paramAttributeSet, paramInt1, paramInt2);
        initAttributes(paramContext, paramAttributeSet, paramInt1, paramInt2);
    }

    /**
     * Attribute indexes follow NumberPickerAttributes.ATTRS: 0 max (default 100), 1 min (default
     * 30), 2 wrap (default false).
     */
    public final void initAttributes(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
        TypedArray typedArray = paramContext.obtainStyledAttributes(paramAttributeSet, NumberPickerAttributes.ATTRS, paramInt1, paramInt2);
        maxValue = typedArray.getInteger(0, 100);
        minValue = typedArray.getInteger(1, 30);
        wrapSelector = typedArray.getBoolean(2, false);
        typedArray.recycle();
        // Reads the stored value directly from the default preferences file; a missing key gives
        // -1.
        value = PreferenceManager.getDefaultSharedPreferences(paramContext).getInt(getKey(), -1);

        // Writes the value back so the key exists before the summary shows it.
        onSetInitialValue(-1);
        setSummary(Integer.toString(value));
        setOnPreferenceChangeListener(new DialogListener(12, this));
        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");
    }


    @Override
    public final void onSetInitialValue(Object paramObject) {
        // Keeps any persisted value; otherwise stores the value read at construction.
        persistInt(getPersistedInt(value));
    }
}
