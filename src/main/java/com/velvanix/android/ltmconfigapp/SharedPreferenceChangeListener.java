/*
 * Watches every change to stored preferences and logs each one. For keys other than the five
 * excluded ones, it calls activity.onSettingsChanged(), shows the top bar buttons and sets
 * MainActivity.changesMade. ButtonClickListener later clears that flag and hides the buttons
 * again.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

public final class SharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final MainActivity activity;

    public SharedPreferenceChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            // getInt throws ClassCastException for non-int values such as strings or booleans;
            // -100 is logged only when the key has no value, for example after it is removed.
            int value = sharedPreferences.getInt(key, -100);
            MainActivity.log("key " + key + " " + value);
        }
        catch (Exception error) {
            // value is not an int, log the key only
            MainActivity.log("key " + key);
        }

        // Changes to these keys neither call onSettingsChanged nor mark unsaved changes.
        if (key.equals("delete_result") || key.equals("export_files") || key.equals("export_result")
                || key.equals("delete_files") || key.equals("developer_mode")) {
            // ignore these
            MainActivity.log("ignore this prefs");
        }
        else {
            activity.onSettingsChanged();

            // The lookup only feeds the log line below, which prints true when no fragment has
            // that tag.
            final Fragment displayedFragment = activity.getSupportFragmentManager().findFragmentByTag("lava_fragment");
            int i = 1;
            MainActivity.log("displayedFragment " + (displayedFragment == null));

            MainActivity.log("show top bar buttons");
            MainActivity.setTopBarButtonsVisible(true);
            MainActivity.changesMade = true;
            MainActivity.log("changesMade = true " + i);
        }
    }
}
