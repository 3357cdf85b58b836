package com.velvanix.android.ltmconfigapp;

import android.view.View;
import android.widget.TimePicker;

public class TimePickerPreferenceFragment extends androidx.preference.r_2 {

    public TimePicker picker;

    /**
     * Rereads the stored time before the picker is shown, so the dialog opens at the saved value.
     * With nothing stored, the preference keeps its current hour and minute, which is 6:00 on a
     * new instance.
     */
    @Override
    public final void i(View view) {
        super.i(view);
        TimePickerPreference preference = (TimePickerPreference) h();

        preference.value = androidx.preference.D_2.a(preference.a).getString(preference.l, null);

        if (preference.value != null) {
            preference.hour = TimePickerPreference.parseHour(preference.value);
            preference.minute = TimePickerPreference.parseMinute(preference.value);
        }

        TimePickerPreference pref = (TimePickerPreference) h();
        picker.setHour(pref.hour);
        picker.setMinute(pref.minute);
    }

    @Override
    public final View j() {
        picker = new TimePicker(getContext());
        return picker;
    }

    @Override
    public final void k(boolean positiveResult) {
        if (positiveResult) {
            ((TimePickerPreference) h()).hour = picker.getHour();
            ((TimePickerPreference) h()).minute = picker.getMinute();


            // Only the minute is zero-padded, so 7:05 is stored as "7:05" and 13:30 as "13:30".
            // parseHour and parseMinute read both forms back.
            String minute = String.format("%02d",
                    ((TimePickerPreference) h()).minute);

            String time = Integer.toString(
                    ((TimePickerPreference) h()).hour
            ) + ":" + minute;

            if (((TimePickerPreference) h()).a(time)) {
                ((TimePickerPreference) h()).v(time);
            }
        }
    }
}
