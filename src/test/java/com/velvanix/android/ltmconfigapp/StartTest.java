/*
 * Starts the app through the shared test base, then checks the action bar title, the connection
 * message and that the battery_mod preference is enabled.
 */
package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startsAndConnectsToTheLtm() {
        // Runs first because the checks below read the activity and action bar.
        start();
        assertEquals("LTM Config v1.11", MainActivity.actionBar.getTitle().toString());
        assertEquals("Connected to LTM", ((TextView) activity.findViewById(R.id.connectionInfo)).getText().toString());
        assertTrue(activity.rootPreference.findPreference("battery_mod").isEnabled());
    }
}
