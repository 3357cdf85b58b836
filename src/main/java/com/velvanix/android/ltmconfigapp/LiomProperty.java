/*
 * Describes each value exchanged with the LTM so generic code can handle it: the wire key and
 * type, the SharedPreferences key and type, an optional range, an optional handler method name and
 * two flags. Code elsewhere looks a property up by wire key with fromKey and then reads these
 * fields. The flags split the constants into two groups: seventeen constants, from UPPER_THRESHOLD
 * to USB_HOST_TIMEOUT, are both read on connecting and counted towards a complete configuration.
 * The last five are neither.
 */
package com.velvanix.android.ltmconfigapp;

/**
 * The LTM's properties: the wire key and type, where the value is stored in the default
 * SharedPreferences ("" stores nothing) and as what, its range, the LiomConfigCommandHandler method
 * that parses it ("" for none), whether it is read on connecting and whether its arrival counts
 * towards a complete configuration.
 */
public enum LiomProperty {
    UPPER_THRESHOLD("battery-mod-upper-percent", Integer.class, "battery_mod_upper_percent", Integer.class, 0, 100, "", true, true),
    LOWER_THRESHOLD("battery-mod-lower-percent", Integer.class, "battery_mod_lower_percent", Integer.class, 0, 100, "", true, true),
    CYCLE_LIMIT("battery-mod-cycle-limit", Integer.class, "battery_mod_cycle_limit", Integer.class, 0, 1000, "", true, true),
    BRIGHTNESS_SWAP("brightness-swap-enabled", Integer.class, "brightness_swap_enabled", Boolean.class, 0, 1, "", true, true),
    /**
     * The four time properties have no numeric range and name "handleTime" as their handler
     * instead.
     */
    MONITOR_TIME("brightness-level-one-time", Integer.class, "brightness_level_one_time", String.class, null, null, "handleTime", true, true),
    BRIGHTNESS_SWAP_TIME("brightness-level-two-time", Integer.class, "brightness_level_two_time", String.class, null, null, "handleTime", true, true),
    BRIGHTNESS_LEVEL_ONE("brightness-level-one-value", Integer.class, "brightness_level_one_value", Integer.class, 0, 255, "", true, true),
    BRIGHTNESS_LEVEL_TWO("brightness-level-two-value", Integer.class, "brightness_level_two_value", Integer.class, 0, 255, "", true, true),
    SCREEN_TIMEOUT("brightness-extended-screen-timeout", Integer.class, "brightness_extended_screen_timeout", Boolean.class, 0, 1, "", true, true),
    HARDWARE_RESET("hardware-reset-frequency", Integer.class, "hardware_reset_frequency", Integer.class, 0, 1440, "", true, true),
    POST_RESET_TIME("hardware-reset-time-one", Integer.class, "hardware_reset_time_one", String.class, null, null, "handleTime", true, true),
    POST_TIME("hardware-reset-time-two", Integer.class, "hardware_reset_time_two", String.class, null, null, "handleTime", true, true),
    RESET_BEHAVIOR("hardware-reset-behavior", Integer.class, "hardware_reset_behavior", String.class, 0, 2, "", true, true),
    /**
     * The wire key says disabled but the preference says enabled. MainActivity.applyChanges
     * inverts the stored Boolean before sending it, so a checked switch goes out as 0.
     */
    INVERTED_FLAG("ethernet-disabled", Integer.class, "ethernet_enabled", Boolean.class, 0, 1, "", true, true),
    USB_MODE("usb-mode", Integer.class, "usb_mode", String.class, 0, 2, "", true, true),
    USB_TIMEOUT("usb-timeout", Integer.class, "usb_timeout", String.class, 0, 3600, "", true, true),
    USB_HOST_TIMEOUT("usb-host-timeout", Integer.class, "usb_host_timeout", String.class, 0, 3600, "", true, true),
    /**
     * The two file actions store their outcome under a result key and are neither read on
     * connecting nor counted towards the configuration.
     */
    EXPORT_FILES("export-files", Integer.class, "export_result", Integer.class, null, null, "", false, false),
    DELETE_FILES("delete-files", Integer.class, "delete_result", Integer.class, null, null, "", false, false),
    /**
     * An empty prefKey marks values that have no stored preference, such as status, version and
     * permissions.
     */
    LTM_STATUS("ltm-status", String.class, "", String.class, null, null, "", false, false),
    LTM_VERSION("ltm-version", String.class, "", String.class, null, null, "", false, false),
    SETTINGS_CHANGE_PERMISSIONS("settings-permissions", String.class, "", String.class, null, null, "", false, false);

    public final String key;
    public final Class<?> valueType;
    public final String prefKey;
    public final Class<?> prefType;
    /**
     * A null min or max means no range is given, as for the time strings and the file results.
     */
    public final Integer min;
    public final Integer max;
    public final String handlerName;
    public final boolean fetchOnConnect;
    public final boolean notifyUi;

    LiomProperty(String key, Class<?> valueType, String prefKey, Class<?> prefType, Integer min, Integer max,
                 String handlerName, boolean fetchOnConnect, boolean notifyUi) {
        this.key = key;
        this.valueType = valueType;
        this.prefKey = prefKey;
        this.prefType = prefType;
        this.min = min;
        this.max = max;
        this.handlerName = handlerName;
        this.fetchOnConnect = fetchOnConnect;
        this.notifyUi = notifyUi;
    }

    /**
     * Returns the property with this wire key, or null when there is none.
     */
    public static LiomProperty fromKey(String key) {
        // A linear scan over all constants returns the first match. A null or unknown key matches
        // nothing and yields null.
        for (LiomProperty property : values()) {
            if (property.key.equals(key)) {
                return property;
            }
        }
        return null;
    }
}
