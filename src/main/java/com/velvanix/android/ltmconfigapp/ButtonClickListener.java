/*
 * Handles the top bar buttons: action 0 saves pending changes through
 * activity.applyChanges(false), and any other action discards them. Both paths clear
 * MainActivity.changesMade and hide the buttons, undoing what SharedPreferenceChangeListener sets
 * on a change.
 */
package com.velvanix.android.ltmconfigapp;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                MainActivity.log("CLICK 1");
                activity.applyChanges(false);
                MainActivity.changesMade = false;
                MainActivity.setTopBarButtonsVisible(false);
                return;
            default:
                MainActivity.log("CLICK 1");
                MainActivity.changesMade = false;
                MainActivity.setTopBarButtonsVisible(false);
                return;
        }
    }
}
