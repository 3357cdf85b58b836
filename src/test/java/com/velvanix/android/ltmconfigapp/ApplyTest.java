/*
 * Exercises the apply and cancel flow through a running MainActivity and a fake LTM. Preference
 * edits raise MainActivity.changesMade and show the apply and secondary buttons. Apply writes
 * every setting to the LTM as "set" lines, and cancel sends none. Confirming on the defaults
 * screen reads every value back and drops local edits. Each test calls start() first, drives the
 * activity, and runs the main looper with idle() before it asserts.
 */
package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;

public class ApplyTest extends AppTestBase {
    /**
     * Writes through the activity's own SharedPreferences so that its change listener fires. A
     * Boolean goes in with putBoolean and any other value is cast to String, so passing an Integer
     * would throw ClassCastException. The idle() afterwards lets the listener's button updates
     * land before the caller asserts.
     */
    private void change(String key, Object value) {
        if (value instanceof Boolean) {
            activity.preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            activity.preferences.edit().putString(key, (String) value).apply();
        }
        idle();
    }

    @Test
    public void aUsersChangeShowsApplyAndCancelButIgnoredKeysDoNot() {
        start();
        // These three keys and the two integer results written next must not count as user edits,
        // so changesMade stays false and the apply button stays INVISIBLE.
        for (String key : new String[] {"developer_mode", "export_files", "delete_files"}) {
            change(key, true);
        }
        activity.preferences.edit().putInt("export_result", 3).putInt("delete_result", 1).apply();
        idle();
        assertFalse(MainActivity.changesMade);
        assertEquals(View.INVISIBLE, MainActivity.applyButton.getVisibility());

        // usb_mode is an ordinary setting, so this single edit makes both buttons VISIBLE.
        change("usb_mode", "2");
        assertTrue(MainActivity.changesMade);
        assertEquals(View.VISIBLE, MainActivity.applyButton.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.secondaryButton.getVisibility());
    }

    @Test
    public void applySendsEverySettingInItsWireForm() {
        start();
        change("ethernet_enabled", false);
        change("usb_mode", "2");
        change("brightness_level_one_time", "-1");
        MainActivity.applyButton.performClick();
        idle();
        assertFalse(MainActivity.changesMade);
        assertEquals(View.INVISIBLE, MainActivity.applyButton.getVisibility());
        // The set lines reach the fake asynchronously, so the test waits for one known line before
        // checking the rest. ethernet_enabled false goes out inverted as "ethernet-disabled 1",
        // and "-1" for the brightness time is sent unchanged.
        await(() -> ltm.received.contains("set usb-host-timeout 600"));
        assertTrue(ltm.received.contains("set ethernet-disabled 1"));
        assertTrue(ltm.received.contains("set brightness-swap-enabled 1"));
        assertTrue(ltm.received.contains("set brightness-extended-screen-timeout 1"));
        assertTrue(ltm.received.contains("set brightness-level-one-time -1"));
        assertTrue(ltm.received.contains("set hardware-reset-time-one 1:00"));
        assertTrue(ltm.received.contains("set battery-mod-upper-percent 80"));
        // Exactly 17 set lines means apply sends every setting, not only the three edited ones.
        assertEquals(17, ltm.received.stream().filter(line -> line.startsWith("set ")).count());
        assertEquals("2", ltm.values.get("usb-mode"));
        idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.errorsTv)).getText().toString());
    }

    @Test
    public void cancelHidesTheButtons() {
        start();
        change("usb_mode", "2");
        MainActivity.secondaryButton.performClick();
        idle();
        assertFalse(MainActivity.changesMade);
        assertEquals(View.INVISIBLE, MainActivity.secondaryButton.getVisibility());
        assertFalse(ltm.received.stream().anyMatch(line -> line.startsWith("set ")));
    }

    @Test
    public void defaultsContinueReadsTheLtmsValuesAgain() {
        start();
        change("usb_mode", "2");
        PreferenceFragmentCompat defaults = open("defaults");
        click(defaults, "continue");
        MessageDialogFragment ask = dialog("Dialog");
        assertEquals(202, ask.requestCode);
        // Clearing the fake's log first means the count below covers only the reads started by
        // this confirmation, 17 get lines. Afterwards usb_mode is back to the LTM's "1", so the
        // local "2" is discarded.
        ltm.received.clear();
        pressPositive(ask);
        assertEquals(activity.getString(R.string.readConfigFromFileLoading), this.<MessageDialogFragment>dialog("Message").message);
        await(() -> !activity.receivingConfig);
        idle();
        assertEquals(17, ltm.received.stream().filter(line -> line.startsWith("get ")).count());
        assertEquals("1", activity.preferences.getString("usb_mode", null));
        assertFalse(MainActivity.changesMade);
        assertEquals(View.INVISIBLE, MainActivity.applyButton.getVisibility());
    }
}
