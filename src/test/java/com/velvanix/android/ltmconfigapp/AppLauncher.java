/*
 * Launches MainActivity under Robolectric with native graphics on a fixed 360x640 dp screen. It
 * pumps the main looper until the app has connected and finished reading its configuration, then
 * prints the title, the status, info and error texts, the Apply button state and each visible root
 * entry with its enabled state. Finally it draws the window into a PNG.
 */
package com.velvanix.android.ltmconfigapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the device would, against the LTM (the stand-in from stubs/), lets it connect,
 * prints what the main screen shows and writes target/screenshot.png. Run by the README's start
 * command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The host's part: run the main thread's messages while the app connects and reads.
        for (int i = 0; i < 80 && (activity.receivingConfig || !activity.tcpClient.connected); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more pause and idle lets the work posted at the end of the read, such as
        // onConfigReceived's, run before anything is printed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title:      " + MainActivity.actionBar.getTitle());
        System.out.println("Status:     " + text(activity, R.id.connectionInfo));
        System.out.println("Info:       " + text(activity, R.id.info));
        System.out.println("Errors:     " + text(activity, R.id.errorsTv));
        System.out.println("Apply:      " + (MainActivity.applyButton.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // Only visible entries are printed, so the debug entry appears only in developer mode.
        PreferenceScreen root = activity.rootPreference.getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            Preference entry = root.getPreference(i);
            if (entry.isVisible()) {
                System.out.println("Entry:      " + entry.getTitle() + (entry.isEnabled() ? " (enabled)" : " (disabled)"));
            }
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The target directory must already exist
        // for the write below.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Hidden views print as an empty string, so a cleared error line shows nothing.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString().trim() : "";
    }
}
