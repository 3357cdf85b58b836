/*
 * Result codes, each with its three-digit text and a readable message. The hundreds digit groups
 * them: 0xx are results for a property value, 2xx unknown arguments, 3xx missing arguments and 500
 * an unknown error. DELAYED carries an empty message.
 */
package com.velvanix.android.ltmconfigapp;

public enum ResponseCode {
    SUCCESS("000", "Success"),
    BAD_VALUE("001", "Bad value"),
    RANGE_ERROR("002", "Range error"),
    READ_ONLY("003", "Read only"),
    WRITE_ONLY("004", "Write only"),
    DELAYED("005", ""),
    ARG_UNKNOWN_ERROR_CODE("200", "Unknown argument: Error code"),
    ARG_UNKNOWN_COMMAND("201", "Unknown argument: Command"),
    ARG_UNKNOWN_PROP_NAME("202", "Unknown argument: Property name"),
    ARG_UNKNOWN_PROP_VALUE("203", "Unknown argument: Property value"),
    ARG_MISSING_COMMAND("300", "Missing argument: Command"),
    ARG_MISSING_PROP_NAME("301", "Missing argument: Property name"),
    ARG_MISSING_PROP_VALUE("302", "Missing argument: Property value"),
    UNKNOWN_ERROR("500", "Unknown error");

    public final String code;
    public final String message;

    ResponseCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

}
