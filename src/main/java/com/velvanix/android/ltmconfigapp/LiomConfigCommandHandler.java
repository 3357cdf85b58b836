/*
 * Finds handler methods on this class by name through reflection, and converts time strings to
 * HHMM integers.
 */
package com.velvanix.android.ltmconfigapp;

import android.util.Log;

import command.HandlerMethod;

import java.lang.reflect.Method;

public class LiomConfigCommandHandler {
    public String ltmVersion;
    public String ltmStatus;
    public String settingsChangePermissions;

    public static void logError(String message) {
        Log.e("LiomConfigCommandHandler", message);
    }

    /**
     * Looks for a public method named property.handlerName that takes one argument. The argument
     * is a String for the four time properties and property.valueType otherwise. Any lookup
     * failure is logged and gives null.
     */
    public final Method lookupMethod(LiomProperty property) {
        try {
            Class[] parameterTypes = new Class[1];
            if (property == LiomProperty.POST_RESET_TIME || property == LiomProperty.POST_TIME ||
                    property == LiomProperty.MONITOR_TIME || property == LiomProperty.BRIGHTNESS_SWAP_TIME) {
                parameterTypes[0] = String.class;
            } else {
                parameterTypes[0] = property.valueType;
            }
            return getClass().getMethod(property.handlerName, parameterTypes);
        } catch (Exception e) {
            logError("ERROR: " + e.getMessage());
            return null;
        }
    }

    @HandlerMethod
    public Integer handleTime(String time) {
        // Example: 7:05 gives 705 and 7 gives 700. An hour above 23, a minute above 59 or more
        // than one colon gives -1. Text that does not parse, or a null time, gives null.
        try {
            if (time.indexOf(":") == -1) {
                int hour = Integer.valueOf(time);
                return (hour >= 0 && hour <= 23) ? hour * 100 : -1;
            }
            String[] parts = time.split(":");
            if (parts.length == 2) {
                int hour = Integer.valueOf(parts[0]);
                int minute = Integer.valueOf(parts[1]);
                return (hour >= 0 && hour <= 23) ? (
                        (minute >= 0 && minute <= 59) ? hour * 100 + minute : -1
                ) : -1;
            }
            return -1;
        } catch (Exception e) {
            return null;
        }
    }
}
