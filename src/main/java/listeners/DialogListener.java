package listeners;

import androidx.preference.Preference;

/**
 * Shows the value chosen in a picker dialog as the summary of its preference: kind 12 is a
 * NumberPickerPreference, kind 13 a TimePickerPreference, whose "-1" shows as "N/A".
 */
public final class DialogListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public DialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String summary = newValue.toString();
        if (kind == 13 && summary.equals("-1")) {
            summary = "N/A";
        }
        ((Preference) target).setSummary(summary);
        return true;
    }
}
