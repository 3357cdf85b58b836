package com.velvanix.android.ltmconfigapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity against an in-test LTM peer on 127.0.0.1:5096.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public FakeLtm ltm;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    @Before
    public void startLtm() throws IOException {
        // A new peer for each test binds the port afresh. stop closes it again.
        ltm = new FakeLtm();
    }

    @After
    public void stop() {
        ltm.close();
        if (controller != null) {
            // Going down to destroy runs MainActivity.onDestroy, which disconnects the client.
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app and waits until it is connected. */
    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // This only waits for the socket. The configuration may still be arriving.
        await(() -> activity.tcpClient.connected);
        return activity;
    }

    /** Starts the app and waits until its configuration is in. */
    public MainActivity start() {
        launch();
        // Waits until receivingConfig becomes false, then idles once more so that
        // onConfigReceived's posted work has run.
        await(() -> !activity.receivingConfig);
        idle();
        return activity;
    }

    public static void await(BooleanSupplier condition) {
        await(condition, 8);
    }

    public static void await(BooleanSupplier condition, int seconds) {
        // Polls up to seconds × 50 times, each idle sleeping 20 ms first. The default 8 s is 400
        // rounds. The condition is checked once more in the assertion, so a late success still
        // passes.
        for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs every message queued on the main looper. Without it, no handler post from the app
        // would ever run in a test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a root entry and returns its screen. */
    public <T extends PreferenceFragmentCompat> T open(String key) {
        // Clicking a root entry goes through MainActivity.onPreferenceStartFragment, which tags
        // the new screen "lava_fragment". The cast is unchecked, so a wrong T fails only where the
        // result is used.
        activity.rootPreference.findPreference(key).performClick();
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag("lava_fragment");
    }

    public static void click(PreferenceFragmentCompat screen, String key) {
        Preference preference = screen.findPreference(key);
        preference.performClick();
        idle();
    }

    public <T extends DialogFragment> T dialog(String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void press(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        idle();
    }

    public static void pressPositive(DialogFragment dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Plays the LTM: answers get and set from its values, as the LTM would. */
    public static final class FakeLtm implements Closeable {
        /**
         * These are the values the app reads on connecting. A ConcurrentHashMap is used because
         * the serving thread writes set values while the test thread reads them.
         */
        public final Map<String, String> values = new ConcurrentHashMap<>(Map.ofEntries(
                Map.entry("battery-mod-upper-percent", "80"), Map.entry("battery-mod-lower-percent", "40"),
                Map.entry("battery-mod-cycle-limit", "50"), Map.entry("brightness-swap-enabled", "1"),
                Map.entry("brightness-level-one-time", "7:30"), Map.entry("brightness-level-two-time", "19:00"),
                Map.entry("brightness-level-one-value", "200"), Map.entry("brightness-level-two-value", "60"),
                Map.entry("brightness-extended-screen-timeout", "1"), Map.entry("hardware-reset-frequency", "240"),
                Map.entry("hardware-reset-time-one", "1:00"), Map.entry("hardware-reset-time-two", "2:00"),
                Map.entry("hardware-reset-behavior", "1"), Map.entry("ethernet-disabled", "0"),
                Map.entry("usb-mode", "1"), Map.entry("usb-timeout", "60"), Map.entry("usb-host-timeout", "600"),
                Map.entry("ltm-status", "Running, up 5 s"), Map.entry("ltm-version", "2.4.1"),
                Map.entry("settings-permissions", "true")));
        /**
         * Every trimmed line received, in order, for tests to check the commands the app sent.
         */
        public final List<String> received = new CopyOnWriteArrayList<>();
        public final ServerSocket server;
        public volatile Socket socket;

        public FakeLtm() throws IOException {
            server = new ServerSocket();
            // Reuse is enabled before bind so the port can be bound again right after the previous
            // test closed it.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 5096));
            Thread thread = new Thread(this::serve);
            // A daemon thread does not keep the JVM alive after the tests.
            thread.setDaemon(true);
            thread.start();
        }

        private void serve() {
            try {
                while (true) {
                    // One client at a time. The next accept waits until the current connection's
                    // stream ends.
                    socket = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        received.add(line.trim());
                        // A limit of 3 keeps spaces in a set value. "set usb-mode 2" gives set,
                        // usb-mode and 2, while "get usb-mode" gives two words.
                        String[] words = line.trim().split(" ", 3);
                        if (words[0].equals("set")) {
                            values.put(words[1], words[2]);
                        }
                        // Both get and set are answered as "000 <verb> <key> <current value>". A
                        // key with no value replies with the text null.
                        reply("000 " + words[0] + " " + words[1] + " " + values.get(words[1]));
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }

        /**
         * Synchronized so that a reply from the serving thread and one from a test do not
         * interleave on the stream.
         */
        public synchronized void reply(String line) throws IOException {
            // Replies end with a carriage return only, not a line feed.
            socket.getOutputStream().write((line + "\r").getBytes());
        }

        @Override
        public void close() {
            try {
                // Closing the server makes the blocked accept throw, which ends the serving thread
                // through the catch.
                server.close();
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
