/*
 * Checks the hidden debug screen and the about and general screens. Five quick taps on the
 * connection status set developer_mode and reveal debug. The export and delete buttons send "set"
 * commands, and the LTM's "get" result replies are turned into Message dialogs. About dialogs show
 * the versions the fake reports, and the general screen keeps its status summary live only while
 * it is open.
 */
package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DebugAboutTest extends AppTestBase {
    /**
     * Returns the fragment shown under the tag "Message", or null when none is showing; callers
     * poll it to spot a newly shown dialog.
     */
    private MessageDialogFragment message() {
        return dialog("Message");
    }

    private PreferenceFragmentCompat openDebug() {
        // commit() writes synchronously, so developer_mode is already set when start() builds the
        // screens and debug is visible from the first layout.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("developer_mode", true).commit();
        start();
        assertTrue(activity.rootPreference.findPreference("debug").isVisible());
        return open("debug");
    }

    @Test
    public void fiveQuickTapsOnTheStatusRevealDebug() throws Exception {
        start();
        View status = activity.findViewById(R.id.connectionInfo);
        // Four taps followed by the touchTimer running out reset touchCount to 0 without revealing
        // debug, so the five taps that follow must all fall inside one timer period.
        for (int i = 0; i < 4; i++) {
            status.performClick();
        }
        await(() -> activity.touchTimer == null, 5);
        assertEquals(0, activity.touchCount);
        assertFalse(activity.rootPreference.findPreference("debug").isVisible());
        for (int i = 0; i < 5; i++) {
            status.performClick();
        }
        assertTrue(activity.preferences.getBoolean("developer_mode", false));
        assertTrue(activity.rootPreference.findPreference("debug").isVisible());
    }

    @Test
    public void exportSendsTheCommandAndTheResultReplacesTheNotice() throws Exception {
        PreferenceFragmentCompat debug = openDebug();
        click(debug, "export_files");
        // The notice shows at once, before the LTM answers. notice keeps that instance so the test
        // can tell when a different Message dialog replaces it.
        assertEquals(activity.getString(2131624029), message().message);
        MessageDialogFragment notice = message();
        await(() -> ltm.received.contains("set export-files 1"));
        // A result of 3 replaces the notice with the success text, and the old fragment's
        // getDialog() is null once it has been dismissed.
        ltm.reply("000 get export-files 3");
        await(() -> message() != notice);
        assertEquals(activity.getString(R.string.exportSuccessDesc), message().message);
        assertNull(notice.getDialog());
    }

    @Test
    public void fileResultsShowTheirMessages() throws Exception {
        openDebug();
        // Each pair is a reply payload and the name of the string resource it should show. Every
        // message is confirmed before the next reply so that the next wait finds the new dialog.
        String[][] results = {{"export-files 0", "exportNoFiles"}, {"export-files 1", "exportNoStorage"},
                {"export-files 2", "exportWriteError"}, {"delete-files 0", "deleteNoFiles"}, {"delete-files 1", "deleteAllDesc"}};
        for (String[] result : results) {
            ltm.reply("000 get " + result[0]);
            int text = activity.getResources().getIdentifier(result[1], "string", activity.getPackageName());
            await(() -> message() != null && message().message.equals(activity.getString(text)));
            pressPositive(message());
        }
        // A result the app does not recognise still opens a Message dialog, with empty text under
        // the export title.
        ltm.reply("000 get export-files 7");
        await(() -> message() != null);
        assertEquals("", message().message);
        assertEquals(activity.getString(R.string.export), message().title);
    }

    @Test
    public void deleteAsksBeforeSendingTheCommand() throws Exception {
        PreferenceFragmentCompat debug = openDebug();
        click(debug, "delete_files");
        MessageDialogFragment ask = dialog("Dialog");
        // Delete asks first under requestCode 206, and no command goes out until the positive
        // button is pressed.
        assertEquals(206, ask.requestCode);
        assertFalse(ltm.received.contains("set delete-files 1"));
        pressPositive(ask);
        await(() -> ltm.received.contains("set delete-files 1"));
        ltm.reply("000 get delete-files 1");
        await(() -> message() != null);
        assertEquals(activity.getString(R.string.deleteAllDesc), message().message);
    }

    @Test
    public void aboutDialogsShowTheVersionsAndThePolicy() {
        start();
        PreferenceFragmentCompat about = open("about");
        click(about, "about_ltm");
        // The about dialogs are titled "LTM " plus the version from the fake, and the app name
        // with its version, both under the tag "About LTM".
        assertEquals("LTM 2.4.1", this.<MessageDialogFragment>dialog("About LTM").title);
        pressPositive(dialog("About LTM"));
        click(about, "about_version");
        assertEquals("LTM Config v1.11", this.<MessageDialogFragment>dialog("About LTM").title);
        pressPositive(dialog("About LTM"));
        click(about, "privacy_policy");
        // The policy is shown by HtmlAlertDialogFragment as a framework AlertDialog, so the
        // Robolectric shadow can read its title and message.
        AlertDialog policy = (AlertDialog) this.<HtmlAlertDialogFragment>dialog("Privacy Policy").getDialog();
        assertEquals("Privacy policy", shadowOf(policy).getTitle().toString());
        assertTrue(shadowOf(policy).getMessage().toString().contains("no personal data"));
    }

    @Test
    public void generalShowsTheLtmStatusWhileItIsOpen() throws Exception {
        start();
        // open("general") returns the activity's LTMInfoFragment here. updatingLtmStatus is true
        // while it is shown, a fresh "ltm-status" reply updates the summary within the wait, and
        // the flag is false again after back.
        MainActivity.LTMInfoFragment general = open("general");
        assertEquals("Running, up 5 s", general.findPreference("ltm_status").getSummary().toString());
        assertEquals("2.4.1", general.findPreference("ltm_version").getSummary().toString());
        assertTrue(general.updatingLtmStatus);
        ltm.reply("000 get ltm-status Running, up 9 s");
        await(() -> general.findPreference("ltm_status").getSummary().toString().equals("Running, up 9 s"), 5);
        activity.onBackPressed();
        idle();
        assertFalse(general.updatingLtmStatus);
    }
}
