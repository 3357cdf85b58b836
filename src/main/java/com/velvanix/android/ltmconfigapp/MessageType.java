/*
 * Kinds of message posted to MainHandler and VisibilityHandler, each identified by the integer
 * sent in Message.arg1.
 */
package com.velvanix.android.ltmconfigapp;

public enum MessageType {
    UNKNOWN(-1),
    CONNECTION_STATUS(1),
    INC_RECEIVED_PROPS_COUNTER(2),
    PREV_UPPER_THRESHOLD(3),
    PREV_LOWER_THRESHOLD(4),
    APPEND_ERROR(5),
    CLEAR_SCREEN(6),
    INFO(7),
    FILE_EXPORT_RESULT(8),
    FILE_DELETE_RESULT(9),
    TOGGLE_TOP_BAR_BTNS(10),
    LTM_STATUS(11),
    LTM_VERSION(12),
    TOGGLE_APPLY_BTN(13),
    SETTINGS_CHANGE_PERMISSIONS(14),
    UPDATE_LTM_STATUS(15),
    TOGGLE_LTM_ROOT_PREFS(16);

    public final int code;

    MessageType(int code) {
        this.code = code;
    }

    /**
     * Searches the constants in order: 7 gives INFO, while a code with no constant, such as 0,
     * gives null rather than UNKNOWN.
     */
    public static MessageType fromCode(int code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
