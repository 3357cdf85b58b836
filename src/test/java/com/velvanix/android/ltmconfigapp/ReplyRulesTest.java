/*
 * Sends single reply lines from the fake LTM into a running activity and checks what each one
 * leaves behind. Good lines land in the preferences by type: integers, plain flags, inverted
 * flags, and times read through handleTime. Status text goes to MainActivity.ltmStatus. A bad line
 * is appended to activity.errors as its kind, two three-digit codes and the line itself, and it
 * changes no preference.
 */
package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

/**
 * The rules by which ClientReceiveRunnable reads the LTM's replies.
 */
public class ReplyRulesTest extends AppTestBase {
    /**
     * Runs the looper ten times rather than once, so that work posted in several steps after the
     * reply has finished before the caller asserts.
     */
    private void reply(String line) throws Exception {
        ltm.reply(line);
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    @Test
    public void goodRepliesAreStoredByTheirType() throws Exception {
        start();
        SharedPreferences preferences = activity.preferences;
        // "075" parses to 75, so leading zeros are accepted for integer values.
        reply("000 get battery-mod-cycle-limit 075");
        assertEquals(75, preferences.getInt("battery_mod_cycle_limit", -1));
        reply("000 get brightness-extended-screen-timeout 0");
        assertFalse(preferences.getBoolean("brightness_extended_screen_timeout", true));
        reply("000 get usb-mode 2");
        assertEquals("2", preferences.getString("usb_mode", null));
        // Inverted flags flip on the way in: "ethernet-disabled 1" stores ethernet_enabled false,
        // and a hardware-reset-frequency of 0 turns hardware_reset_enabled off.
        reply("000 get ethernet-disabled 1");
        assertFalse(preferences.getBoolean("ethernet_enabled", true));
        reply("000 get hardware-reset-frequency 0");
        assertFalse(preferences.getBoolean("hardware_reset_enabled", true));
        // Runs of spaces inside the status collapse to one, giving "Running, up 12 s".
        reply("000 get ltm-status Running,   up 12 s");
        assertEquals("Running, up 12 s", MainActivity.ltmStatus);
        assertEquals(0, activity.errors.length());
    }

    @Test
    public void timesAreReadThroughHandleTime() throws Exception {
        start();
        SharedPreferences preferences = activity.preferences;
        reply("000 get hardware-reset-time-one 13:05");
        assertEquals("13:05", preferences.getString("hardware_reset_time_one", null));
        // A brightness time of -1 is kept as "-1" and turns brightness_swap_enabled off. A bare
        // hour "6" is stored as "6:00" and turns it back on.
        reply("000 get brightness-level-one-time -1");
        assertEquals("-1", preferences.getString("brightness_level_one_time", null));
        assertFalse(preferences.getBoolean("brightness_swap_enabled", true));
        reply("000 get brightness-level-one-time 6");
        assertEquals("6:00", preferences.getString("brightness_level_one_time", null));
        assertTrue(preferences.getBoolean("brightness_swap_enabled", false));
        // An unparseable time logs "Bad value, 001 000" with the line, and the stored value stays
        // at "2:00".
        reply("000 get hardware-reset-time-two 1:xx");
        assertEquals("2:00", preferences.getString("hardware_reset_time_two", null));
        assertTrue(activity.errors.toString().contains("Bad value, 001 000 get hardware-reset-time-two"));
    }

    @Test
    public void badRepliesAreAppendedAsErrorsAndStoreNothing() throws Exception {
        start();
        // One rejection per line: a value out of range, an unknown property, an unknown status
        // code, a missing value, a non-zero status, and a non-numeric value.
        reply("000 get battery-mod-lower-percent 101");
        reply("000 get no-such-property 1");
        reply("999 get usb-mode 1");
        reply("000 get usb-timeout");
        reply("002 get usb-mode 1");
        reply("000 get battery-mod-cycle-limit many");
        String errors = activity.errors.toString();
        // "Errors:\n" heads the buffer once. A value that failed to parse appears as null in the
        // entry, and the unknown code 999 is logged with the codes 200 500.
        assertTrue(errors, errors.startsWith("Errors:\nRange error, 002 000 get battery-mod-lower-percent null\n"));
        assertTrue(errors, errors.contains("Unknown argument: Property name, 202 000 get no-such-property"));
        assertTrue(errors, errors.contains("Unknown error, 200 500 "));
        assertTrue(errors, errors.contains("Missing argument: Property value, 302 000 get usb-timeout"));
        assertTrue(errors, errors.contains("Range error, 000 002 get usb-mode 1"));
        assertTrue(errors, errors.contains("Bad value, 001 000 get battery-mod-cycle-limit null"));
        // The earlier values 40, "1" and 50 survive, so none of the six rejected lines stored
        // anything.
        assertEquals(40, activity.preferences.getInt("battery_mod_lower_percent", -1));
        assertEquals("1", activity.preferences.getString("usb_mode", null));
        assertEquals(50, activity.preferences.getInt("battery_mod_cycle_limit", -1));
    }
}
