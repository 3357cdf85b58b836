package com.velvanix.android.ltmconfigapp;

import android.util.Log;

/**
 * Helpers class is a holders class for common methods that can be used everywhere in the application.
 */
public abstract class Helpers {

    //Given a byte value, it returns the corresponding character. Control characters other than Carriage Return and
    //Line Feed yield an empty string.
    public static String charToString(byte val) {
        char ch = (char) val;
        ch = ch == '\n' || ch == '\r' || ch >= 32 ? ch : '\u0000';
        return ch != '\u0000' ? String.valueOf(ch) : "";
    }

    //Returns the current application version.
    public static String getVersion() {
        return "v1.11";
    }

    public static String formatTime (int time) {
        String originalTime = time+"";
        if (time == -1 || originalTime.length() > 4 || originalTime.length() < 3){
            return "-1";
        } else {
            try{
                String formattedTime = originalTime.charAt(originalTime.length()-3) + ":" + originalTime.charAt(originalTime.length() - 2) + originalTime.charAt(originalTime.length() - 1);
                if (originalTime.length() == 4) {
                    formattedTime = originalTime.charAt(originalTime.length()-4) + formattedTime;
                }
                return formattedTime;
            }
            catch (Exception e) {
                Log.e("Helpers", "Parse time exc "+e.getMessage());
            }

        }
        return "-1";
    }
}
