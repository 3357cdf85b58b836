/*
 * Shows a centred NumberPicker for a NumberPickerPreference. The framework calls
 * onCreateDialogView to build the picker, then onBindDialogView fills it with the preference's
 * range and stored value. onDialogClosed saves the chosen number when the positive button closed
 * the dialog. numberPicker is shared between these steps, so bind and close depend on the view
 * having been created first.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

public class NumberPickerDialogFragment extends PreferenceDialogFragmentCompat {
    public NumberPicker numberPicker;

    public static NumberPickerDialogFragment newInstance(String key) {
        NumberPickerDialogFragment numberPickerDialogFragment = new NumberPickerDialogFragment();
        Bundle bundle = new Bundle(1);
        // getPreference later finds the preference by this key argument.
        bundle.putString("key", key);
        numberPickerDialogFragment.setArguments(bundle);
        return numberPickerDialogFragment;
    }


    @Override
    public final void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // apply the preference's range and wrapping
        numberPicker.setMinValue(((NumberPickerPreference)getPreference()).minValue);
        numberPicker.setMaxValue(((NumberPickerPreference)getPreference()).maxValue);
        numberPicker.setWrapSelectorWheel(((NumberPickerPreference)getPreference()).wrapSelector);

        // reload the stored value and show it in the picker
        NumberPickerPreference preference = (NumberPickerPreference)getPreference();
        // A key with no stored value gives -1, and the next line writes that -1 back, so it
        // becomes the stored value.
        preference.value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getInt(preference.getKey(), -1);
        PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit().putInt(preference.getKey(), preference.value).apply();
        // The range is set before the value, so setValue works against the preference's own min
        // and max.
        numberPicker.setValue(preference.value);
    }

    @Override
    public final View onCreateDialogView(Context context) {
        // The picker sits centred in the frame.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        numberPicker = new NumberPicker(getContext());
        numberPicker.setLayoutParams(layoutParam);

        FrameLayout layout = new FrameLayout(getContext());

        layout.addView(numberPicker);
        return layout;
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // clearFocus commits a number still being typed into the picker's text field, so
            // getValue returns it.
            numberPicker.clearFocus();
            int value = numberPicker.getValue();

            // save value in numberPicker view to preferences
            NumberPickerPreference preference = (NumberPickerPreference)getPreference();
            // The value is stored only if the change listener accepts it.
            if (preference.callChangeListener(value))
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(preference.getKey(), value).apply();
        }
    }
}
