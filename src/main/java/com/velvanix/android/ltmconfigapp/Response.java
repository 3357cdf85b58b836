/*
 * Immutable carrier for one reply to a command. It holds the validation ResponseCode, a numeric
 * error code, the command and property name, the raw value text, the LiomProperty, and a value of
 * any type.
 */
package com.velvanix.android.ltmconfigapp;

public final class Response {

    public final ResponseCode validationCode;
    public final int errorCode;
    public final String command;
    public final String propName;
    public final String propRawValue;
    public final LiomProperty prop;
    public final Object propValue;

    public Response(ResponseCode validationCode, int code, String command, String propName, String propRawValue, LiomProperty prop, Object value) {
        this.validationCode = validationCode;
        this.errorCode = code;
        this.command = command;
        this.propName = propName;
        this.propRawValue = propRawValue;
        this.prop = prop;
        this.propValue = value;
    }


    @Override
    public String toString() {
        // An errorCode from 1 to 12 is printed as a name, e.g. 3 as RANGE_ERROR and 12 as
        // UNKNOWN_ERROR. Any other number prints "null".
        return "LiomResponse{" + "responseValidationErrorCode=" + this.validationCode + ", responseErrorCode=" + (this.errorCode == 1 ? "SUCCESS" : (this.errorCode == 2 ? "BAD_VALUE" : (this.errorCode == 3 ? "RANGE_ERROR" : (this.errorCode == 4 ? "READ_ONLY" : (this.errorCode == 5 ? "WRITE_ONLY" : (this.errorCode == 6 ? "ARG_UNKNOWN_COMMAND" : (this.errorCode == 7 ? "ARG_UNKNOWN_PROP_NAME" : (this.errorCode == 8 ? "ARG_UNKNOWN_PROP_VALUE" : (this.errorCode == 9 ? "ARG_MISSING_COMMAND" : (this.errorCode == 10 ? "ARG_MISSING_PROP_NAME" : (this.errorCode == 11 ? "ARG_MISSING_PROP_VALUE" : (this.errorCode == 12 ? "UNKNOWN_ERROR" : "null")))))))))))) + ", command='" + this.command + '\'' + ", propName='" + this.propName + '\'' + ", propRawValue='" + this.propRawValue + '\'' + ", prop=" + this.prop + ", propValue=" + this.propValue + '}';
    }
}
