/*
 * Checks the link between the app and a FakeLtm. The first read fills the preferences and
 * MainActivity.ltmVersion. A value the LTM rejects is listed under errors until the user clears
 * it. Closing the fake disables the LTM-backed screens until a new one exists. The periodic status
 * request clears the info line and scrolls the main view back to the top.
 */
package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.junit.Test;

public class ConnectionTest extends AppTestBase {
    /**
     * Returns "" for a view that is not VISIBLE, so a hidden view with leftover text reads as
     * empty.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void readsTheConfigurationIntoThePreferences() {
        start();
        SharedPreferences preferences = activity.preferences;
        assertEquals(80, preferences.getInt("battery_mod_upper_percent", -1));
        assertTrue(preferences.getBoolean("brightness_swap_enabled", false));
        assertEquals("19:00", preferences.getString("brightness_level_two_time", null));
        assertTrue(preferences.getBoolean("ethernet_enabled", false));
        assertEquals("600", preferences.getString("usb_host_timeout", null));
        assertTrue(preferences.getBoolean("hardware_reset_enabled", false));
        assertEquals("2.4.1", MainActivity.ltmVersion);
        assertEquals("Configuration successfully received", text(R.id.info));
        assertFalse(MainActivity.changesMade);
        assertEquals(View.INVISIBLE, MainActivity.applyButton.getVisibility());
    }

    @Test
    public void aRejectedValueShowsUnderErrorsUntilCleared() {
        // Set before launch() so that the very first read returns 150. The app reports a range
        // error and never stores the value, hence the -1 default below.
        ltm.values.put("battery-mod-upper-percent", "150");
        launch();
        await(() -> text(R.id.errorsTv).length() > 0);
        assertTrue(text(R.id.errorsTv), text(R.id.errorsTv).startsWith("Errors:\nRange error, 002 000 get battery-mod-upper-percent"));
        assertEquals(-1, activity.preferences.getInt("battery_mod_upper_percent", -1));

        // Clearing empties both the errors buffer and its text view, and hides the clear button as
        // GONE rather than INVISIBLE.
        activity.findViewById(R.id.clearErrorsBtn).performClick();
        assertEquals("", text(R.id.errorsTv));
        assertEquals(View.GONE, activity.findViewById(R.id.clearErrorsBtn).getVisibility());
        assertEquals(0, activity.errors.length());
    }

    @Test
    public void losingTheLtmDisablesTheAppUntilItReconnects() throws Exception {
        start();
        ltm.close();
        await(() -> text(R.id.connectionInfo).equals("Disconnected from LTM"));
        assertFalse(activity.rootPreference.findPreference("battery_mod").isEnabled());
        // "about" stays enabled while disconnected, so only the screens that need the LTM are
        // locked.
        assertTrue(activity.rootPreference.findPreference("about").isEnabled());
        assertFalse(MainActivity.applyButton.isEnabled());

        // The test calls no reconnect method; once a new FakeLtm exists, the app reconnects by
        // itself and re-enables the screens and the apply button.
        ltm = new FakeLtm();
        await(() -> text(R.id.connectionInfo).equals("Connected to LTM"));
        await(() -> activity.rootPreference.findPreference("battery_mod").isEnabled());
        assertTrue(MainActivity.applyButton.isEnabled());
    }

    @Test
    public void aQuietConnectionClearsTheInfoLineAndAsksForTheStatus() {
        start();
        ltm.received.clear();
        // The log is cleared first so that only a "get ltm-status" sent after start() satisfies
        // the wait, which is given an explicit time limit.
        await(() -> ltm.received.contains("get ltm-status"), 14);
        idle();
        assertEquals("", text(R.id.info));
    }

    @Test
    public void theDelayedStatusScrollsTheMainViewToTheTop() {
        start();
        NestedScrollView main = activity.findViewById(R.id.scrollViewMain);
        main.scrollTo(0, 200);
        assertTrue(main.getScrollY() > 0);
        // statusCounter is 1 right after start(), and the next status pass brings the scroll
        // position from 200 back to 0.
        assertEquals(1, activity.statusCounter);
        await(() -> activity.statusCounter == 2);
        assertEquals(0, main.getScrollY());
    }
}
