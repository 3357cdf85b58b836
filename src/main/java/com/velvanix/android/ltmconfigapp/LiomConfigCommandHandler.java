package com.velvanix.android.ltmconfigapp;

import android.util.Log;

import command.HandlerMethod;

import java.lang.reflect.Method;

public class LiomConfigCommandHandler {
    public String ltmVersion;
    public String ltmStatus;
    public String settingsChangePermissions;

    public static void logError(String paramString) {
        Log.e("LiomConfigCommandHandler", paramString);
    }

    /**
     * Looks up the public handler method named by the property by reflection; returns null when
     * there is no match.
     */
    public final Method lookupMethod(LiomProperty paramLiomProperty) {
        try {
            Class[] arrayOfClass = new Class[1];
            // These four time properties always take a String, whatever their valueType says.
            if (paramLiomProperty == LiomProperty.POST_RESET_TIME || paramLiomProperty == LiomProperty.POST_TIME ||
                    paramLiomProperty == LiomProperty.MONITOR_TIME || paramLiomProperty == LiomProperty.BRIGHTNESS_SWAP_TIME) {
                arrayOfClass[0] = String.class;
            } else {
                arrayOfClass[0] = paramLiomProperty.valueType;
            }
            return getClass().getMethod(paramLiomProperty.handlerName, arrayOfClass);
        } catch (Exception e) {
            logError("ERROR: " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses "H" or "H:MM" into HHMM: "7" gives 700, "13:05" gives 1305. Parts out of range or
     * more than one colon give -1; non-numeric or null input gives null.
     */
    @HandlerMethod
    public Integer handleTime(String paramString) {
        try {
            if (paramString.indexOf(":") == -1) {
                int j = Integer.valueOf(paramString);
                return (j >= 0 && j <= 23) ? Integer.valueOf(j) * 100 : -1;
            }
            String[] arrayOfString = paramString.split(":");
            if (arrayOfString.length == 2) {
                int i = Integer.valueOf(arrayOfString[0]);
                int j = Integer.valueOf(arrayOfString[1]);
                return (i >= 0 && i <= 23) ? (
                        (j >= 0 && j <= 59) ? i * 100 + j : -1
                ) : -1;
            }
            return -1;
        } catch (Exception e) {
            return null;
        }
    }
}
