package com.velvanix.android.ltmconfigapp;

/**
 * ResponseCodes implements methods to translate between the numeric response codes and the raw string versions of them.
 */
public abstract class ResponseCodes {
    //Translates from a numeric code to the relevant response code string.
    public static String codeToString(int code) {
        // 1–12 map in order to 000–004, 200–202, 300–302 and 500. "005" and "203" have no number,
        // and any other number throws NullPointerException.
        switch (code) {
            case 1:
                return "000";
            case 2:
                return "001";
            case 3:
                return "002";
            case 4:
                return "003";
            case 5:
                return "004";
            case 6:
                return "200";
            case 7:
                return "201";
            case 8:
                return "202";
            case 9:
                return "300";
            case 10:
                return "301";
            case 11:
                return "302";
            case 12:
                return "500";
            default:
                throw new NullPointerException();
        }
    }

    //Translates from a response code string to its numeric counterpart, or 0 if none matches.
    public static int codeToInt(String code) {
        // The numbers 1–12 are the candidates. A string no candidate produces, null included,
        // gives 0.
        int[] codes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        for (int i : codes) {
            if (codeToString(i).equals(code)) {
                return i;
            }
        }
        return 0;
    }
}
