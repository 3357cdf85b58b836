/*
 * Drives each preference screen of the running activity through its dialogs. Every screen has a
 * title, an up arrow and a help dialog. Number and time pickers save only through their positive
 * button. Switches rewrite dependent settings and confirm with a Message dialog. List choices show
 * or hide other preferences. Confirmations on back are told apart by requestCode. Picker dialogs
 * are all found under the one tag PreferenceFragmentCompat uses for its preference dialogs, and
 * the tests compare against the fake LTM's starting values.
 */
package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.junit.Test;

public class ScreensTest extends AppTestBase {
    /**
     * Tag under which PreferenceFragmentCompat shows its preference dialogs. The number, time and
     * list pickers all appear under it, so one lookup serves every picker.
     */
    private static final String PICKER = "androidx.preference.PreferenceFragment.DIALOG";

    private MessageDialogFragment message() {
        return dialog("Message");
    }

    /**
     * Cast to the AppCompat AlertDialog, not the framework one used for help and messages, because
     * getButton and getListView are called on it.
     */
    private androidx.appcompat.app.AlertDialog picker() {
        return (androidx.appcompat.app.AlertDialog) this.<DialogFragment>dialog(PICKER).getDialog();
    }

    /**
     * Opens the picker for key, sets the NumberPicker directly and presses the positive button.
     * The value then passes through the preference's change listeners as a user's pick would, so a
     * rejected pick never reaches the preferences.
     */
    private void pick(PreferenceFragmentCompat screen, String key, int value) {
        click(screen, key);
        ((NumberPickerDialogFragment) dialog(PICKER)).numberPicker.setValue(value);
        pressPicker(DialogInterface.BUTTON_POSITIVE);
    }

    private void pressPicker(int which) {
        picker().getButton(which).performClick();
        idle();
    }

    @Test
    public void eachScreenOpensWithItsTitleUpArrowAndHelp() {
        start();
        // Each row is a screen key, its action bar title and the name of its help string. Opening
        // a screen hides mainContainer as GONE and turns on the up arrow. Navigating up restores
        // the app title, shows the main container again and removes the fragment tagged
        // "lava_fragment".
        String[][] screens = {{"general", "General", "descGeneralMsg"}, {"battery_mod", "Battery mod", "descBatteryModMsg"},
                {"ethernet", "Ethernet", "descEthernetMsg"}, {"brightness", "Brightness", "descBrightnessMsg"},
                {"hardware_reset", "Hardware reset", "descHardwareResetMsg"}, {"usb", "USB", "descUsbMsg"},
                {"defaults", "Defaults", "descDefaultMsg"}, {"about", "About", "descAboutMsg"}};
        for (String[] screen : screens) {
            PreferenceFragmentCompat shown = open(screen[0]);
            assertEquals(screen[1], MainActivity.actionBar.getTitle().toString());
            assertTrue((MainActivity.actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            assertEquals(View.GONE, MainActivity.mainContainer.getVisibility());
            click(shown, "help");
            InfoDialogFragment help = dialog("Help");
            int text = activity.getResources().getIdentifier(screen[2], "string", activity.getPackageName());
            assertEquals(activity.getString(text), shadowOf((AlertDialog) help.getDialog()).getMessage().toString());
            pressPositive(help);
            activity.onSupportNavigateUp();
            idle();
            assertEquals("LTM Config v1.11", MainActivity.actionBar.getTitle().toString());
            assertEquals(View.VISIBLE, MainActivity.mainContainer.getVisibility());
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("lava_fragment"));
        }
        // After visiting every screen, debug is still hidden, so opening screens does not turn
        // developer mode on.
        assertFalse(activity.rootPreference.findPreference("debug").isVisible());
    }

    @Test
    public void numberPickerOpensAtTheStoredValueAndSavesOnSet() {
        start();
        PreferenceFragmentCompat screen = open("battery_mod");
        click(screen, "battery_mod_cycle_limit");
        NumberPicker picker = ((NumberPickerDialogFragment) dialog(PICKER)).numberPicker;
        // The picker opens at the stored 50, with a maximum of 1000. Setting 120 stores it,
        // updates the summary and raises changesMade.
        assertEquals(50, picker.getValue());
        assertEquals(1000, picker.getMaxValue());
        picker.setValue(120);
        pressPicker(DialogInterface.BUTTON_POSITIVE);
        assertEquals(120, activity.preferences.getInt("battery_mod_cycle_limit", -1));
        assertEquals("120", screen.findPreference("battery_mod_cycle_limit").getSummary().toString());
        assertTrue(MainActivity.changesMade);
    }

    @Test
    public void batteryLimitsMustStayApartWhileTheModIsOn() {
        start();
        PreferenceFragmentCompat screen = open("battery_mod");
        // Turning the mod on shows a Message dialog first. After it is confirmed, the defaults 75
        // and 45 are written for the two limits and the cycle limit shows 50.
        click(screen, "battery_mod_enabled");
        assertEquals(activity.getString(2131624054), message().title);
        pressPositive(message());
        SharedPreferences preferences = activity.preferences;
        assertEquals(75, preferences.getInt("battery_mod_upper_percent", -1));
        assertEquals(45, preferences.getInt("battery_mod_lower_percent", -1));
        assertEquals("50", screen.findPreference("battery_mod_cycle_limit").getSummary().toString());

        // An upper limit of 45 equals the lower limit, so it is refused with a message and the
        // stored 75 stays. The same happens for a lower limit of 75 equal to the upper one. A
        // limit of 90 keeps them apart and is stored and shown.
        pick(screen, "battery_mod_upper_percent", 45);
        assertEquals(activity.getString(2131624052), message().title);
        pressPositive(message());
        assertEquals(75, preferences.getInt("battery_mod_upper_percent", -1));

        pick(screen, "battery_mod_lower_percent", 75);
        assertEquals(activity.getString(2131624052), message().title);
        pressPositive(message());
        assertEquals(45, preferences.getInt("battery_mod_lower_percent", -1));

        pick(screen, "battery_mod_upper_percent", 90);
        assertEquals(90, preferences.getInt("battery_mod_upper_percent", -1));
        assertEquals("90", screen.findPreference("battery_mod_upper_percent").getSummary().toString());

        // Turning the mod off shows a different title and writes 100 for the lower limit and 0 for
        // the cycle limit.
        click(screen, "battery_mod_enabled");
        assertEquals(activity.getString(2131624053), message().title);
        assertEquals(100, preferences.getInt("battery_mod_lower_percent", -1));
        assertEquals(0, preferences.getInt("battery_mod_cycle_limit", -1));
    }

    @Test
    public void brightnessOffResetsTheLevelsAndOnShowsTheTimes() {
        start();
        PreferenceFragmentCompat screen = open("brightness");
        // The extended screen timeout starts checked. After the swap is turned off and confirmed,
        // the level-one time reads "N/A", the level-two value reads "0", the timeout is unchecked
        // and the level-two time is stored as "-1".
        assertTrue(((TwoStatePreference) screen.findPreference("brightness_extended_screen_timeout")).isChecked());
        click(screen, "brightness_swap_enabled");
        assertEquals(activity.getString(2131624057), message().title);
        pressPositive(message());
        assertEquals("N/A", screen.findPreference("brightness_level_one_time").getSummary().toString());
        assertEquals("0", screen.findPreference("brightness_level_two_value").getSummary().toString());
        assertFalse(((TwoStatePreference) screen.findPreference("brightness_extended_screen_timeout")).isChecked());
        assertEquals("-1", activity.preferences.getString("brightness_level_two_time", null));

        // The time is written straight into the preferences, so turning the swap back on shows the
        // stored "8:15" as the summary.
        activity.preferences.edit().putString("brightness_level_one_time", "8:15").apply();
        click(screen, "brightness_swap_enabled");
        assertEquals(activity.getString(2131624058), message().title);
        assertEquals("8:15", screen.findPreference("brightness_level_one_time").getSummary().toString());
    }

    @Test
    public void settingATimeAsksForPermissionsAndTheWarningOpensSystemSettings() {
        // The fake reports settings-permissions as "false" before start(), so saving a time leads
        // to the permission warning under requestCode 205.
        ltm.values.put("settings-permissions", "false");
        start();
        PreferenceFragmentCompat screen = open("brightness");
        click(screen, "brightness_level_two_time");
        TimePicker picker = ((TimePickerPreferenceFragment) dialog(PICKER)).picker;
        // The picker opens at hour 19 from the stored "19:00". 20 and 5 are saved as the text
        // "20:05", with the minute padded to two digits.
        assertEquals(19, picker.getHour());
        picker.setHour(20);
        picker.setMinute(5);
        pressPicker(DialogInterface.BUTTON_POSITIVE);
        assertEquals("20:05", activity.preferences.getString("brightness_level_two_time", null));
        assertEquals("20:05", screen.findPreference("brightness_level_two_time").getSummary().toString());
        // The warning shows only after the permission check has returned, so the test waits for
        // it.
        await(() -> message() != null);
        assertEquals(205, message().requestCode);
        assertEquals("false", MainActivity.settingsChangePermissions);
        pressPositive(message());
        // The positive button starts the system write-settings screen for this app's own package
        // URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.velvanix.android.ltmconfigapp", settings.getDataString());
    }

    @Test
    public void openDocumentRequestStartsTheDocumentPicker() {
        start();
        // Shown directly with requestCode 201 rather than from a screen. Its positive button
        // starts the system document picker.
        MessageDialogFragment ask = new MessageDialogFragment();
        ask.requestCode = 201;
        ask.show(activity.getSupportFragmentManager(), "Dialog");
        idle();
        pressPositive(ask);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionChecksSkipTimesThatAreNotSet() {
        start();
        // A bare Preference attached to no screen is enough for the listeners. "-1", "N/A" and
        // false are the not-set values: none of them sends "get settings-permissions", and "N/A"
        // is kept as the summary. Only the switch turned on sends the query.
        Preference time = new Preference(activity);
        ltm.received.clear();
        new PermissionsTextChangeListener().onPreferenceChange(time, "-1");
        new PermissionsSummaryChangeListener().onPreferenceChange(time, "N/A");
        new PermissionsSwitchListener().onPreferenceChange(time, false);
        idle();
        assertFalse(ltm.received.contains("get settings-permissions"));
        assertEquals("N/A", time.getSummary().toString());
        new PermissionsSwitchListener().onPreferenceChange(time, true);
        await(() -> ltm.received.contains("get settings-permissions"));
    }

    @Test
    public void hardwareResetOnAndOffWriteTheirDefaults() {
        start();
        PreferenceFragmentCompat screen = open("hardware_reset");
        // hardware_reset_enabled starts on with the behaviour "Reset when idle". Turning it off
        // writes frequency 0 and time "-1", shows "N/A" and changes the behaviour summary to
        // "Reset". Turning it on again writes 240 and "2:00".
        assertEquals("Reset when idle", screen.findPreference("hardware_reset_behavior").getSummary().toString());
        click(screen, "hardware_reset_enabled");
        assertEquals(activity.getString(2131624035), message().message);
        pressPositive(message());
        SharedPreferences preferences = activity.preferences;
        assertEquals(0, preferences.getInt("hardware_reset_frequency", -1));
        assertEquals("-1", preferences.getString("hardware_reset_time_one", null));
        assertEquals("N/A", screen.findPreference("hardware_reset_time_two").getSummary().toString());
        assertEquals("Reset", screen.findPreference("hardware_reset_behavior").getSummary().toString());

        click(screen, "hardware_reset_enabled");
        assertEquals(activity.getString(2131624036), message().message);
        assertEquals(240, preferences.getInt("hardware_reset_frequency", -1));
        assertEquals("2:00", preferences.getString("hardware_reset_time_two", null));
        assertEquals("240", screen.findPreference("hardware_reset_frequency").getSummary().toString());
    }

    @Test
    public void ethernetSummaryFollowsTheSwitch() {
        start();
        PreferenceFragmentCompat screen = open("ethernet");
        // The summary reads "On" or "Off" from the switch state, and the switch value is stored as
        // well.
        assertEquals("On", screen.findPreference("ethernet_enabled").getSummary().toString());
        click(screen, "ethernet_enabled");
        assertEquals("Off", screen.findPreference("ethernet_enabled").getSummary().toString());
        assertFalse(activity.preferences.getBoolean("ethernet_enabled", true));
    }

    @Test
    public void usbModeTwoShowsTheHostTimeoutAndListsOfferHelp() {
        start();
        PreferenceFragmentCompat screen = open("usb");
        // usb_host_timeout exists only in mode 2, so it is absent while the fake reports mode 1.
        // Choosing item 2 shows "Host", adds the host timeout and removes usb_timeout. Item 1 of
        // the host list stores "60", shown as "1 minute".
        assertNull(screen.findPreference("usb_host_timeout"));
        click(screen, "usb_mode");
        shadowOf(picker().getListView()).performItemClick(2);
        idle();
        assertEquals("Host", screen.findPreference("usb_mode").getSummary().toString());
        assertNull(screen.findPreference("usb_timeout"));
        click(screen, "usb_host_timeout");
        shadowOf(picker().getListView()).performItemClick(1);
        idle();
        assertEquals("60", activity.preferences.getString("usb_host_timeout", null));
        assertEquals("1 minute", screen.findPreference("usb_host_timeout").getSummary().toString());

        click(screen, "usb_host_timeout");
        // The neutral button of a list picker opens a help page through an ACTION_VIEW intent.
        pressPicker(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        click(screen, "usb_mode");
        // Choosing item 0 swaps the two timeout preferences back.
        shadowOf(picker().getListView()).performItemClick(0);
        idle();
        assertNull(screen.findPreference("usb_host_timeout"));
        assertEquals("1 minute", screen.findPreference("usb_timeout").getSummary().toString());
    }

    @Test
    public void aListWhoseValueIsNotOfferedClosesWithoutAChoice() {
        // The fake reports 120 for usb-timeout. Cancelling the list leaves the stored "120"
        // untouched and raises no change.
        ltm.values.put("usb-timeout", "120");
        start();
        PreferenceFragmentCompat screen = open("usb");
        click(screen, "usb_timeout");
        picker().cancel();
        idle();
        assertEquals("120", activity.preferences.getString("usb_timeout", null));
        assertFalse(MainActivity.changesMade);
    }

    @Test
    public void leavingAScreenWithChangesAsksThenReadsTheLtmAgain() {
        start();
        PreferenceFragmentCompat screen = open("ethernet");
        click(screen, "ethernet_enabled");
        assertTrue(MainActivity.changesMade);
        // Back with an unsaved change asks under requestCode 204. Confirming closes the screen,
        // clears preferencesOpen and reads the LTM again, so ethernet_enabled returns to true and
        // changesMade to false.
        activity.onBackPressed();
        idle();
        MessageDialogFragment ask = dialog("Dialog");
        assertEquals(204, ask.requestCode);
        pressPositive(ask);
        assertEquals("LTM Config v1.11", MainActivity.actionBar.getTitle().toString());
        assertFalse(MainActivity.preferencesOpen);
        await(() -> !activity.receivingConfig);
        idle();
        assertTrue(activity.preferences.getBoolean("ethernet_enabled", false));
        assertFalse(MainActivity.changesMade);
    }

    @Test
    public void backOnTheMainScreenAsksBeforeClosing() {
        start();
        // Back on the main screen asks under requestCode 203. The negative button keeps the
        // activity open, and the positive button finishes it.
        activity.onBackPressed();
        idle();
        MessageDialogFragment ask = dialog("Dialog");
        assertEquals(203, ask.requestCode);
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        pressPositive(dialog("Dialog"));
        assertTrue(activity.isFinishing());
    }
}
