/*
 * Runs the app on one screen. onCreate builds the views and the root preference list, wires a
 * TcpClient to the main-thread MainHandler, arms the configuration read and connects. Settings
 * screens open over the main container through onPreferenceStartFragment under the tag
 * "lava_fragment", and back navigation asks before leaving the app or dropping unapplied edits.
 * Static fields such as instance, the buttons and visibilityHandler are shared with listeners and
 * handlers, so onCreate must have run before they or sendCommand are used. applyChanges pushes
 * stored preferences out as set commands, and readConfigFromFile re-arms receivedProps and asks
 * for every property again.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import java.util.EnumMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The app's one activity: the main screen with the connection status, info and error lines and the
 * root preference screen, and the settings screens that open from it.
 */
public class MainActivity extends AppCompatActivity implements ActivityCallback,
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Set in onCreate. The static sendCommand and PermissionChecker reach the TcpClient through
     * it, so they need a created activity.
     */
    public static MainActivity instance;
    public static Context appContext;
    public static ActionBar actionBar;
    public static View mainContainer;
    public static Button applyButton;
    public static Button secondaryButton;
    /**
     * When true, onBackPressed asks before leaving a settings screen. onConfigReceived resets it
     * to false.
     */
    public static boolean changesMade;
    /**
     * True while a settings screen covers the main container. onPreferenceStartFragment sets it
     * and the plain back path clears it.
     */
    public static boolean preferencesOpen;
    public static MessageDialogFragment messageDialog;
    /**
     * These are shown as summaries by LTMInfoFragment.updateLtmStatusView and stay empty strings
     * until assigned.
     */
    public static String ltmVersion = "";
    public static String ltmStatus = "";
    public static String settingsChangePermissions = "";
    public static PermissionChecker permissionChecker;
    public static VisibilityHandler visibilityHandler;

    public FragmentManager fragmentManager;
    /**
     * Accumulated error text. The clear button empties it and hides both the text view and itself.
     */
    public final StringBuilder errors = new StringBuilder();
    public int prevUpperThreshold;
    public int prevLowerThreshold;
    /**
     * armConfigRead sets this to true. AppTestBase.start and AppLauncher wait for it to become
     * false again.
     */
    public boolean receivingConfig;
    /**
     * Holds one entry for each property whose notifyUi flag is true, and each entry starts as
     * false when armed.
     */
    public final Map<LiomProperty, Boolean> receivedProps = new EnumMap<>(LiomProperty.class);
    public int statusCounter;
    public RootPreferenceFragment rootPreference;
    /**
     * Created on the first tap of a series. See onStatusTouched.
     */
    public Timer touchTimer;
    public int touchCount;
    public MainHandler mainHandler;
    public TcpClient tcpClient;
    public SharedPreferences preferences;
    // SharedPreferences holds its listeners weakly, so the activity keeps this one.
    public SharedPreferenceChangeListener preferenceChangeListener;

    public static void log(String message) {
        Log.d("MainActivity", message);
    }

    /**
     * Sends "set key value" to the LTM.
     */
    public static void sendCommand(String key, String value) {
        // The command goes through the TcpClient's own set method. Because it is reached through
        // instance, calling this before onCreate fails with a NullPointerException.
        instance.tcpClient.sendSetCommand(key, value);
    }

    public static void setTopBarButtonsVisible(boolean visible) {
        // Routed through visibilityHandler on the main looper, so it may be called from any thread
        // once onCreate has created that handler.
        send(visibilityHandler, visible, MessageType.TOGGLE_TOP_BAR_BTNS);
    }

    public static void send(Handler handler, Object obj, MessageType type) {
        // Message.obtain takes a message from the platform pool. arg1 carries the MessageType code
        // and obj the payload for the receiving handler.
        Message message = Message.obtain();
        message.obj = obj;
        message.arg1 = type.code;
        handler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // instance is assigned before anything else, so later steps and any callback they trigger
        // can already use the static helpers.
        instance = this;
        appContext = getApplicationContext();
        changesMade = false;
        preferencesOpen = false;
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.preferencesTitle) + " " + Helpers.getVersion());
        fragmentManager = getSupportFragmentManager();
        // Both handlers are bound to the main looper, so text and visibility messages sent from
        // other threads are handled on the UI thread.
        mainHandler = new MainHandler(this, Looper.getMainLooper());
        visibilityHandler = new VisibilityHandler(Looper.getMainLooper());

        mainContainer = findViewById(R.id.scrollViewMain);
        applyButton = findViewById(R.id.applyButton);
        applyButton.setOnClickListener(new ButtonClickListener(this, 0));
        secondaryButton = findViewById(R.id.secondaryButton);
        secondaryButton.setOnClickListener(new ButtonClickListener(this, 1));
        findViewById(R.id.clearErrorsBtn).setOnClickListener(view -> {
            errors.setLength(0);
            findViewById(R.id.errorsTv).setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        });
        findViewById(R.id.connectionInfo).setOnClickListener(view -> onStatusTouched());

        // The change listener is registered before the root screen is attached, so it sees every
        // write from then on.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferenceChangeListener = new SharedPreferenceChangeListener(this);
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        rootPreference = new RootPreferenceFragment();
        // commitNow attaches rootPreference at once, so its preference screen exists for the later
        // findPreference calls in onStatusTouched and toggleLtmPreferences.
        fragmentManager.beginTransaction().replace(R.id.rootContainer, rootPreference).commitNow();

        permissionChecker = new PermissionChecker();
        tcpClient = new TcpClient();
        tcpClient.context = this;
        tcpClient.uiHandler = mainHandler;
        tcpClient.preferences = preferences;
        tcpClient.sendQueue = new LinkedBlockingDeque();
        tcpClient.pendingCommands = new LinkedBlockingDeque();
        tcpClient.enabled = true;
        // TcpClientWorker asks for the configuration once connected.
        armConfigRead();
        // connect() comes last, after every TcpClient field above has been assigned.
        tcpClient.connect();
    }

    @Override
    protected void onDestroy() {
        tcpClient.enabled = false;
        tcpClient.disconnect("App closed");
        // This undoes the registration made in onCreate.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onDestroy();
    }

    public void postMessage(String text, MessageType type) {
        send(mainHandler, text, type);
    }

    public void clearScreen() {
        postMessage("", MessageType.INFO);
    }

    /**
     * Sends the stored value of every property read on connecting to the LTM, in its wire form.
     */
    public void applyChanges(boolean fromButton) {
        // fromButton only changes this log line. The sending is the same either way.
        log("apply changes, from button " + fromButton);
        Map<String, ?> stored = preferences.getAll();
        for (LiomProperty property : LiomProperty.values()) {
            Object value = stored.get(property.prefKey);
            // Only the seventeen properties read on connecting are sent. Preferences that were
            // never stored come back as null and are skipped.
            if (!property.fetchOnConnect || value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                // Booleans become 1 or 0, inverted for INVERTED_FLAG. For example,
                // ethernet_enabled = true gives ethernet-disabled 0, while brightness_swap_enabled
                // = true gives 1.
                value = ((Boolean) value != (property == LiomProperty.INVERTED_FLAG)) ? 1 : 0;
            }
            // Other values go out as toString: a stored Integer 80 becomes "80", and a stored
            // String is sent unchanged.
            sendCommand(property.key, value.toString());
        }
    }

    /**
     * Asks the LTM for the whole configuration again; onConfigReceived runs once it is in.
     */
    public void readConfigFromFile(boolean fromDefaults) {
        // fromDefaults only changes this log line.
        log("read configuration, from defaults " + fromDefaults);
        // The map is re-armed before the first get goes out, so each reply counts against fresh
        // entries.
        armConfigRead();
        for (LiomProperty property : LiomProperty.values()) {
            if (property.fetchOnConnect) {
                // One get is sent for each of the seventeen properties with fetchOnConnect set.
                tcpClient.sendGetCommand(property.key);
            }
        }
    }

    public void armConfigRead() {
        receivingConfig = true;
        receivedProps.clear();
        for (LiomProperty property : LiomProperty.values()) {
            if (property.notifyUi) {
                receivedProps.put(property, false);
            }
        }
    }

    /**
     * Drops the edits that were not applied by reading the LTM's configuration again.
     */
    public void resetPreferences() {
        readConfigFromFile(false);
    }

    public void onSettingsChanged() {
        log("settings changed, receiving configuration " + receivingConfig);
    }

    /**
     * The values that arrived are the LTM's, not the user's changes. Their change notifications
     * are queued before this post, so it runs after them.
     */
    public void onConfigReceived() {
        // The open settings screen is found by the tag that onPreferenceStartFragment gave it.
        // When the main screen is showing, only the flags below change.
        mainHandler.post(() -> {
            Fragment shown = fragmentManager.findFragmentByTag("lava_fragment");
            if (shown != null) {
                ((PreferenceFragmentCompat) shown).onCreatePreferences(null, null);
            }
            // The values just received count as unchanged, so the pending-edit flag is cleared and
            // the top bar buttons are hidden.
            changesMade = false;
            setTopBarButtonsVisible(false);
        });
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        // The class named by the preference's fragment attribute is created through the fragment
        // factory.
        Fragment screen = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), preference.getFragment());
        mainContainer.setVisibility(View.GONE);
        // The "lava_fragment" tag is how onConfigReceived and the tests find the open screen. The
        // back stack entry is what onBackPressed pops.
        fragmentManager.beginTransaction().replace(R.id.settingsContainer, screen, "lava_fragment")
                .addToBackStack(null).commit();
        actionBar.setTitle(preference.getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
        preferencesOpen = true;
        // Returning true tells the preference library the navigation is handled, so it does
        // nothing further.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!preferencesOpen) {
            // On the main screen, back asks to exit (request 203). On a settings screen with
            // pending edits, it asks to discard them (request 204).
            confirm(203, R.string.exitTitle, R.string.exitMsg);
        } else if (changesMade) {
            confirm(204, R.string.discardTitle, R.string.discardMsg);
        } else {
            // the return of request 204, with nothing to reset
            mainContainer.setVisibility(View.VISIBLE);
            // Restores the same title that onCreate sets.
            actionBar.setTitle(getString(R.string.preferencesTitle) + " " + Helpers.getVersion());
            actionBar.setDisplayHomeAsUpEnabled(false);
            // Popping reverses the replace from onPreferenceStartFragment and removes the settings
            // screen.
            fragmentManager.popBackStack();
            preferencesOpen = false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as the back key, including its confirmations.
        onBackPressed();
        return true;
    }

    public void confirm(int requestCode, int title, int message) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        // requestCode travels with the dialog so its answer can be told apart from other
        // confirmations.
        dialog.hasNegativeButton = true;
        dialog.requestCode = requestCode;
        dialog.title = getString(title);
        dialog.message = getString(message);
        dialog.show(fragmentManager, "Dialog");
    }

    /**
     * Five taps on the connection status within 3 s turn on developer mode.
     */
    public void onStatusTouched() {
        // Example: five taps inside the first 3000 ms reach touchCount 5 and turn the mode on.
        // Only the first tap of a series creates the timer and its TouchTimerTask, while the timer
        // field stays set.
        touchCount++;
        if (touchTimer == null) {
            touchTimer = new Timer();
            touchTimer.schedule(new TouchTimerTask(this), 3000);
        }
        if (touchCount >= 5) {
            // Taps beyond the fifth repeat the same write and visibility call.
            preferences.edit().putBoolean("developer_mode", true).apply();
            // The stored flag is what RootPreferenceFragment reads, so the debug entry stays
            // visible when the screen is rebuilt.
            rootPreference.findPreference("debug").setVisible(true);
        }
    }

    /**
     * Asks the LTM for a property, such as whether it may change system settings.
     */
    public static final class PermissionChecker {
        public void check(String key) {
            instance.tcpClient.sendGetCommand(key);
        }
    }

    public static class RootPreferenceFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            // The debug entry is shown only when developer_mode was stored as true. The default is
            // false.
            findPreference("debug").setVisible(getPreferenceManager().getSharedPreferences().getBoolean("developer_mode", false));
            // Every entry but About starts disabled on each inflation.
            toggleLtmPreferences(false);
        }

        /**
         * Every entry but About needs the LTM.
         */
        public void toggleLtmPreferences(boolean enabled) {
            PreferenceScreen screen = getPreferenceScreen();
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                Preference entry = screen.getPreference(i);
                // Each root entry must have a key, or getKey().equals throws.
                entry.setEnabled(enabled || entry.getKey().equals("about"));
            }
        }
    }

    /**
     * A settings screen: its preferences, a help entry first, and the dialogs of the custom
     * preferences.
     */
    public abstract static class SettingsFragment extends PreferenceFragmentCompat {
        public final int preferencesResId;
        public final String helpSource;

        protected SettingsFragment(int preferencesResId, String helpSource) {
            this.preferencesResId = preferencesResId;
            this.helpSource = helpSource;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(preferencesResId, rootKey);
            // Every settings resource must contain a "help" preference, or findPreference returns
            // null here. helpSource tells the help listener which text to show.
            findPreference("help").setOnPreferenceClickListener(new HelpClickListener(helpSource, 0));
            // Runs after each inflation, including the re-run from onConfigReceived, so listeners
            // are bound to the new preference objects.
            bindListeners();
        }

        public abstract void bindListeners();

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            DialogFragment dialog;
            if (preference instanceof NumberPickerPreference) {
                // The number dialog builds its own arguments. The other two custom dialogs get the
                // key through withKey.
                dialog = NumberPickerDialogFragment.newInstance(preference.getKey());
            } else if (preference instanceof TimePickerPreference) {
                dialog = withKey(new TimePickerPreferenceFragment(), preference.getKey());
            } else if (preference instanceof ListPreferenceWithHelp) {
                // These statics are shared by every list dialog, so they are filled right before
                // each one is created.
                ListPreferenceDialogFragment.entries = ((ListPreference) preference).getEntries();
                ListPreferenceDialogFragment.entryValues = ((ListPreference) preference).getEntryValues();
                dialog = withKey(new ListPreferenceDialogFragment(), preference.getKey());
            } else {
                super.onDisplayPreferenceDialog(preference);
                return;
            }
            // The target fragment lets the dialog find its preference again by the key in its
            // arguments.
            dialog.setTargetFragment(this, 0);
            // This is the tag the preference library uses for its own preference dialogs.
            dialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        }

        public static DialogFragment withKey(DialogFragment dialog, String key) {
            // The Bundle's capacity is 1 because only the key is stored.
            Bundle arguments = new Bundle(1);
            arguments.putString("key", key);
            dialog.setArguments(arguments);
            return dialog;
        }
    }

    public static class LTMInfoFragment extends SettingsFragment {
        /**
         * Written on the main thread in onPause while the status updater runs on its own thread,
         * so it is volatile.
         */
        public volatile boolean updatingLtmStatus;
        public LtmInfoHandler ltmInfoHandler;

        public LTMInfoFragment() {
            super(R.xml.general_preferences, "general");
        }

        @Override
        public void bindListeners() {
            // Bound to the main looper so that updateUI, called from the updater thread, reaches
            // the preference views safely on the UI thread.
            ltmInfoHandler = new LtmInfoHandler(this, Looper.getMainLooper());
            updateLtmStatusView();
        }

        @Override
        public void onResume() {
            super.onResume();
            // A new updater thread starts on each resume.
            new Thread(new LtmStatusUpdater(this)).start();
        }

        @Override
        public void onPause() {
            updatingLtmStatus = false;
            super.onPause();
        }

        public void updateUI(String text, MessageType type) {
            // Goes through ltmInfoHandler rather than touching views, so any thread may call it.
            send(ltmInfoHandler, text, type);
        }

        public void updateLtmStatusView() {
            findPreference("ltm_status").setSummary(ltmStatus);
            findPreference("ltm_version").setSummary(ltmVersion);
        }
    }

    public static class BatteryModPreferenceFragment extends SettingsFragment {
        public SharedPreferences sharedPreferences;
        public int upperLimitCurrent;
        public int lowerLimitCurrent;

        public BatteryModPreferenceFragment() {
            super(R.xml.battery_mod_preferences, "battery_mod");
        }

        @Override
        public void bindListeners() {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // -1 stands for a limit that has not been stored yet.
            upperLimitCurrent = sharedPreferences.getInt("battery_mod_upper_percent", -1);
            lowerLimitCurrent = sharedPreferences.getInt("battery_mod_lower_percent", -1);
            SwitchPreferenceCompat enabled = findPreference("battery_mod_enabled");
            enabled.setOnPreferenceChangeListener(new BatteryModToggleListener(this));
            Preference upper = findPreference("battery_mod_upper_percent");
            upper.setOnPreferenceChangeListener(new BatteryUpperLimitChangeListener(this, enabled, upper));
            Preference lower = findPreference("battery_mod_lower_percent");
            lower.setOnPreferenceChangeListener(new BatteryLowerLimitChangeListener(this, enabled, lower));
        }
    }

    public static class EthernetPreferenceFragment extends SettingsFragment {
        public EthernetPreferenceFragment() {
            super(R.xml.ethernet_preferences, "ethernet");
        }

        @Override
        public void bindListeners() {
            SwitchPreferenceCompat ethernet = findPreference("ethernet_enabled");
            ToggleSummaryListener listener = new ToggleSummaryListener();
            ethernet.setOnPreferenceChangeListener(listener);
            // Calling the listener once with the current state sets the summary before the user
            // changes anything.
            listener.onPreferenceChange(ethernet, ethernet.isChecked());
        }
    }

    public static class BrightnessPreferenceFragment extends SettingsFragment {
        public BrightnessPreferenceFragment() {
            super(R.xml.brightness_preferences, "brightness");
        }

        @Override
        public void bindListeners() {
            findPreference("brightness_swap_enabled").setOnPreferenceChangeListener(new BrightnessToggleListener(this));
            findPreference("brightness_level_one_time").setOnPreferenceChangeListener(new PermissionsTextChangeListener());
            findPreference("brightness_level_two_time").setOnPreferenceChangeListener(new PermissionsSummaryChangeListener());
            findPreference("brightness_extended_screen_timeout").setOnPreferenceChangeListener(new PermissionsSwitchListener());
        }
    }

    public static class HardwareResetPreferenceFragment extends SettingsFragment {
        public HardwareResetPreferenceFragment() {
            super(R.xml.hardware_reset_preferences, "hardware_reset");
        }

        @Override
        public void bindListeners() {
            findPreference("hardware_reset_enabled").setOnPreferenceChangeListener(new HardwareResetChangeListener(this));
        }
    }

    public static class UsbPreferenceFragment extends SettingsFragment {
        public UsbPreferenceFragment() {
            super(R.xml.usb_preferences, "usb");
        }

        @Override
        public void bindListeners() {
            findPreference("help_timeouts").setOnPreferenceClickListener(new HelpClickListener("usb_timeouts", 0));
            ListPreference mode = findPreference("usb_mode");
            ListPreferenceWithHelp timeout = findPreference("usb_timeout");
            ListPreferenceWithHelp hostTimeout = findPreference("usb_host_timeout");
            // The listener gets both timeout preferences and the screen so it can swap which one
            // is shown when the mode changes.
            mode.setOnPreferenceChangeListener(new ListPreferenceChangeListener(mode, getPreferenceScreen(), timeout, hostTimeout));
            // mode "2" shows the host timeout in place of the other
            getPreferenceScreen().removePreference("2".equals(mode.getValue()) ? timeout : hostTimeout);
        }
    }

    public static class DebugPreferenceFragment extends SettingsFragment {
        public DebugPreferenceFragment() {
            super(R.xml.debug_preferences, "debug");
        }

        @Override
        public void bindListeners() {
            findPreference("export_files").setOnPreferenceClickListener(new ExportFilesClickListener(this));
            findPreference("delete_files").setOnPreferenceClickListener(new DeleteClickListener(this));
        }
    }

    public static class DefaultsPreferenceFragment extends SettingsFragment {
        public DefaultsPreferenceFragment() {
            super(R.xml.defaults_preferences, "defaults");
        }

        @Override
        public void bindListeners() {
            findPreference("continue").setOnPreferenceClickListener(new ContinueClickListener(this));
        }
    }

    public static class AboutPreferenceFragment extends SettingsFragment {
        public AboutPreferenceFragment() {
            super(R.xml.about_preferences, "about");
        }

        @Override
        public void bindListeners() {
            findPreference("about_ltm").setOnPreferenceClickListener(new AboutLtmClickListener(this));
            findPreference("about_version").setOnPreferenceClickListener(new AboutLtmVersionClickListener(this));
            findPreference("privacy_policy").setOnPreferenceClickListener(new PrivacyPolicyClickListener());
        }
    }
}
