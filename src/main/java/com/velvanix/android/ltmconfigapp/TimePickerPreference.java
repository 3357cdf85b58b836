/*
 * Preference that stores a time of day as an "H:MM" string in the default shared preferences. It
 * caches hour and minute as ints for the picker in TimePickerPreferenceFragment. Every constructor
 * ends in init, which reads the stored string, sets the summary and parses the fields.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceManager;

public class TimePickerPreference extends DialogPreference {

    /**
     * These defaults (6:00) stay in effect when no value has been stored.
     */
    public int hour = 6;
    public int minute = 0;
    public String value;

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.init(context);
    }

    public TimePickerPreference(Context context) {
        super(context, null);
        this.init(context);
    }

    /**
     * Takes the text before the first colon; a value outside 0–23 gives 0, so "25:30" gives 0.
     * Non-numeric text throws NumberFormatException.
     */
    public static int parseHour(String value) {
        String[] pieces = value.split(":");
        int hour = 0;
        if (Integer.parseInt(pieces[0]) >= 0 && Integer.parseInt(pieces[0]) <= 23) {
            hour = Integer.parseInt(pieces[0]);
        }
        return hour;
    }

    /**
     * Needs exactly two colon-separated parts with the second in 0–59, otherwise it returns 0.
     * "7:05" gives 5 and "-1" gives 0.
     */
    public static int parseMinute(String value) {
        String[] pieces = value.split(":");
        int minute = 0;
        if (pieces.length == 2 &&
                Integer.parseInt(pieces[1]) >= 0 && Integer.parseInt(pieces[1]) <= 59) {
            minute = Integer.parseInt(pieces[1]);
        }
        return minute;
    }

    public final void init(Context context) {
        this.value = PreferenceManager.getDefaultSharedPreferences(context).getString(getKey(), null);
        // "-1" marks no time set and shows N/A. Parsing it below yields 0:00.
        if (this.value != null && this.value.equals("-1")) {
            this.setSummary("N/A");
        } else {
            this.setSummary(this.value);
        }

        if (this.value != null) {
            this.hour = parseHour(this.value);
            this.minute = parseMinute(this.value);
        }
        else{
            // With nothing stored, the summary reads "!!:!!" and the 6:00 defaults stay.
            this.setSummary("!!:!!");
        }

        this.setOnPreferenceChangeListener(new listeners.DialogListener(13, this));
        this.setPositiveButtonText("Set");
        this.setNegativeButtonText("Cancel");
    }
}
