/*
 * Dialog for TimePickerPreference built around a TimePicker. The preference framework calls
 * onCreateDialogView before onBindDialogView, so picker already exists when it is set from the
 * stored time. On Set, the chosen time is written back as text.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

public class TimePickerPreferenceFragment extends PreferenceDialogFragmentCompat {

    public TimePicker picker;

    @Override
    public final void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TimePickerPreference preference = (TimePickerPreference) getPreference();

        // Rereads storage each time the dialog opens, so the picker shows the last saved time
        // rather than the values cached at construction.
        preference.value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), null);

        if (preference.value != null) {
            preference.hour = TimePickerPreference.parseHour(preference.value);
            preference.minute = TimePickerPreference.parseMinute(preference.value);
        }

        picker.setHour(preference.hour);
        picker.setMinute(preference.minute);
    }

    @Override
    public final View onCreateDialogView(Context context) {
        picker = new TimePicker(getContext());
        return picker;
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            ((TimePickerPreference) getPreference()).hour = picker.getHour();
            ((TimePickerPreference) getPreference()).minute = picker.getMinute();


            // Only the minute is zero-padded: 7 and 5 give "7:05", and 14 and 30 give "14:30".
            // parseHour and parseMinute read this form back.
            String minute = String.format("%02d",
                    ((TimePickerPreference) getPreference()).minute);

            String time = Integer.toString(
                    ((TimePickerPreference) getPreference()).hour
            ) + ":" + minute;

            // The value is stored only if the change listener accepts it.
            if (((TimePickerPreference) getPreference()).callChangeListener(time)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getPreference().getKey(), time).apply();
            }
        }
    }
}
