/*
 * Reads replies from a TCP server on a background thread. It rebuilds the replies into lines that
 * end in byte 13, checks each line as an error code, command, property name and value, and turns
 * the line into a Response. run prepares a Looper, opens the socket input stream and creates the
 * command handler, then calls readAvailableBytes until the thread is interrupted or the owner
 * stops running. readAvailableBytes pushes raw bytes into the owner's shared pendingCommands queue
 * and calls parseBuffer, which drains that queue into the buffer field, so one line can span
 * several reads. A failed line is reported to the UI as error text; a successful get reply is
 * written to the owner's SharedPreferences and may be posted to its UI handler.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The buffer and handler fields carry state from one parseBuffer call to the next. handler is
 * assigned in run, so parsing a complete line depends on run having got past its setup.
 */
public final class ClientReceiveRunnable implements Runnable {
    // States of the response parser.
    private enum SearchState {
        /**
         * Every line starts in this state. The parser moves forward one state per token, and each
         * token ends at a space or at byte 13.
         */
        SEARCH_ERROR_CODE,
        SEARCH_COMMAND,
        SEARCH_PROP_NAME,
        SEARCH_PROP_VALUE,
        SEARCH_LTM_STATUS_VALUE,
        /**
         * Reached when a value token is closed by byte 13, or straight after the property name
         * "ltm". Once the line is here or in ERROR, the remaining bytes of that line no longer
         * change the state.
         */
        COMMAND_COMPLETE,
        ERROR
    }

    // 0: reads the server socket.
    public final int type;

    /**
     * Supplies the socket, the running flag, the shared pendingCommands queue, the preferences,
     * the uiHandler and the send helpers that this class uses.
     */
    public final TcpClient owner;
    /**
     * Stays null until run gets the socket's input stream. When it is still null, run skips its
     * read loop.
     */
    public InputStream stream;
    /**
     * Holds the line being assembled. It grows one byte at a time and is reset to empty after each
     * end-of-command byte or rejected byte.
     */
    public byte[] buffer;
    /**
     * Created in run with empty status, version and permission strings. parseBuffer stores string
     * property values in it and asks it for the method to call for each property.
     */
    public LiomConfigCommandHandler handler;

    /**
     * The stream and handler are set later in run(), and the line buffer starts
     * empty.
     */
    public ClientReceiveRunnable(TcpClient owner) {
        // run has a branch for value 0 only, so this value selects socket reading.
        this.type = 0;

        this.owner = owner;
        this.stream = null;
        // Starts empty rather than null, so parseBuffer can read its length and last byte for the
        // first byte it sees.
        this.buffer = new byte[0];
    }

    /**
     * Reports a receive failure to the user, then asks the owner to disconnect. run calls it when
     * setup fails and when one pass of its loop throws; readAvailableBytes calls it on any read or
     * parse exception.
     */
    public void onReceiveError(Exception error) {
        // Thread.interrupted() clears the current thread's interrupt status. After this call, the
        // loop in run continues or stops only according to the owner's running flag.
        Thread.interrupted();
        String disconnect_msg = "Problem Connecting to server, Exception "+
                error.getMessage();
        TcpClient thisClient = this.owner;
        TcpClient.showMessage(disconnect_msg);
        TcpClient.showMessage("Server closed");
        // Every receive error ends in a disconnect, including a single failed pass of the read
        // loop.
        thisClient.disconnect("Socket was closed");
    }

    /**
     * Reads one chunk of at most 64 bytes, adds each byte to the owner's queue, and then parses
     * whatever is queued.
     */
    public void readAvailableBytes() {
        TcpClient thisClient = this.owner;
        try {
            // Starts at 1, so a failing available() call still leads to a one-byte read instead of
            // skipping the read.
            int nAvailable = 1;
            try {
                nAvailable = this.stream.available();
            } catch (Exception e) {
                TcpClient.logError("Error 6: failed to get available bytes, "+
                        e.getMessage());
            }

            // Clamps the read size to the range 1 to 64. For example, 200 available bytes give a
            // 64-byte read, and 0 available gives a 1-byte read, which blocks until a byte arrives
            // or the stream ends.
            if (nAvailable > 64)
                nAvailable = 64;
            else if (nAvailable <= 0)
                nAvailable = 1;

            byte[] buf = new byte[nAvailable];
            // read may return fewer bytes than requested, so nRead, not buf.length, bounds the
            // copy loop below.
            int nRead = this.stream.read(buf);

            // A result of -1 means the stream has ended. The client is disconnected with the
            // current time in seconds. The copy loop then runs zero times, but parseBuffer still
            // drains any bytes queued earlier.
            if (nRead == -1) {
                Thread.interrupted();
                Date date = Calendar.getInstance().getTime();
                // Converts milliseconds to whole seconds by integer division; for example, 12345
                // ms gives 12.
                long epoch = date.getTime()/1000L;
                thisClient.disconnect("Server Disconnected "+epoch);
            }

            for (int i = 0; i < nRead; i++) {
                Helpers.charToString(buf[i]);
                // The queue holds objects, so each byte is boxed. If one put fails, only that byte
                // is lost; the failure is shown and logged, and the remaining bytes are still
                // queued.
                Byte b = buf[i];
                try {
                    thisClient.pendingCommands.put(b);
                } catch (Exception e) {
                    String enqueueError = "Error 1: failed enqueue tcp command "+
                            e.getMessage();
                    TcpClient.showMessage(enqueueError);
                    TcpClient.logError(enqueueError);
                }
            }
            // Parses after every read. Because buffer keeps its partial line, a line split across
            // two reads is completed on a later call.
            parseBuffer();
        } catch (Exception e) {
            onReceiveError(e);
            TcpClient.logError("Error 7: failed read bytes"+e.getMessage());
        }
    }

    /**
     * Drains the queue one byte at a time. It filters each byte, collapses spaces, appends to
     * buffer, and on byte 13 parses the finished line, acts on the result and clears buffer.
     */
    public void parseBuffer() {
        TcpClient thisClient = this.owner;
        // Runs while the queue holds anything. If one take fails, that byte is skipped and the
        // loop goes on with the next one.
        while (thisClient.pendingCommands.size() > 0) {
            Byte byte_ = null;
            try {
                byte_ = (Byte) thisClient.pendingCommands.take();
            } catch (Exception e) {
                TcpClient.logError("Error 2: failed dequeue command "+
                        e.getMessage());
                continue;
            }

            // The flag names mark 32 as the token separator and 13 as the byte that ends a command
            // line.
            final boolean is_space = (byte_ == 32);
            final boolean is_end_of_command = (byte_ == 13);
            // A fixed whitelist made of three ranges and a set of single values. It includes 10,
            // 13 and 32, so newline, end-of-command and space bytes pass the filter.
            final boolean is_acceptable_char = (byte_ >= 97 && byte_ <= 122)
                    || (byte_ == 61)
                    || (byte_ == 37)
                    || (byte_ >= 65 && byte_ <= 90)
                    || (byte_ >= 48 && byte_ <= 57)
                    || (byte_ == 32)
                    || (byte_ == 10)
                    || (byte_ == 44)
                    || (byte_ == 45)
                    || (byte_ == 13)
                    || (byte_ == 58)
                    || (byte_ == 35)
                    || (byte_ == 64)
                    || (byte_ == 46)
                    || (byte_ == 40)
                    || (byte_ == 41)
                    || (byte_ == 47)
                    || (byte_ == 63);

            // A byte outside the whitelist throws away the whole partial line, not just that byte.
            // The next byte starts a fresh, empty buffer.
            if (!is_acceptable_char) {
                TcpClient.logError("error " + byte_ + " " +
                        Helpers.charToString(byte_));
                this.buffer = new byte[0];
                continue;
            }

            // Spaces are collapsed. A space is stored only when buffer is not empty and its last
            // byte is not a space, so leading spaces are dropped. For example, the bytes space,
            // space, a, space, space, b give the buffer "a b".
            byte[] currentBuffer = this.buffer;
            boolean is_last_byte_space = false;
            if (currentBuffer.length > 0 &&
                    currentBuffer[currentBuffer.length - 1] == 32)
                is_last_byte_space = true;

            if (is_space) {
                if ((!is_last_byte_space) && (currentBuffer.length != 0)) {
                    byte[] extended = Arrays.copyOf(currentBuffer, currentBuffer.length + 1);
                    extended[extended.length - 1] = byte_;
                    this.buffer = extended;
                }
            } else {
                // Every other accepted byte is appended, including 10 and 13. The terminating 13
                // therefore sits at the end of the line that is parsed below, and it closes the
                // last token.
                byte[] extended = Arrays.copyOf(currentBuffer, currentBuffer.length + 1);
                extended[extended.length - 1] = byte_;
                this.buffer = extended;
            }

            // Only byte 13 triggers parsing. Until it arrives, bytes keep accumulating across
            // reads.
            if (is_end_of_command) {
                byte[] b = this.buffer;
                // A line of 3 bytes or fewer, such as two characters plus 13, is dropped without
                // any response. buffer is still cleared at the end of this branch.
                if (b.length > 3) {
                    // Starts as SUCCESS, and the parser overwrites it only when a check fails.
                    ResponseCode validationCode = ResponseCode.SUCCESS;
                    SearchState searchState = SearchState.SEARCH_ERROR_CODE;
                    // set once the property name is "ltm-status": its value keeps its spaces
                    boolean is_ltm_status = false;
                    String cmd = "";
                    String propValue = "";
                    String propName = "";
                    String errorCode = "";
                    // command gathers the current token and is replaced after each token.
                    // parsedCommand gathers the whole line for the split further down.
                    StringBuilder command = new StringBuilder();
                    StringBuilder parsedCommand = new StringBuilder();
                    try {
                        for (int i = 0; i < b.length; i++) {
                            final boolean c_is_space = b[i] == 32;
                            final boolean c_is_newline = b[i] == 10;
                            final boolean c_is_end_of_command = b[i] == 13;

                            // Outside ltm-status mode, spaces separate tokens and are left out of
                            // them. In that mode they are kept, so a multi-word value survives.
                            // Bytes 10 and 13 are appended here too, but trim() removes them
                            // because they are at or below the space character.
                            if (!c_is_space || is_ltm_status)
                                command.append(Helpers.charToString(b[i]));

                            // parsedCommand always keeps spaces and always drops 13. It drops 10
                            // except in ltm-status mode, where newlines inside the value are kept.
                            if (    !c_is_newline
                                    && !c_is_end_of_command
                                    || (is_ltm_status
                                        && !c_is_end_of_command))
                                parsedCommand.append(Helpers.charToString(b[i]));

                            switch (searchState) {
                                case SEARCH_ERROR_CODE:
                                    if (c_is_space || c_is_end_of_command) {
                                        // The first token is the error code. It is checked only
                                        // once it is closed by a space or by 13.
                                        errorCode = command.toString().trim();
                                        command = new StringBuilder();
                                        // The first token must give a nonzero ResponseCodes.codeToInt
                                        // result. Otherwise the line ends in ERROR with
                                        // ARG_UNKNOWN_ERROR_CODE.
                                        if (ResponseCodes.codeToInt(errorCode) != 0)
                                            searchState =
                                                    SearchState.SEARCH_COMMAND;
                                        else {
                                            TcpClient.logError(
                                                    cmd + " Error code error" );
                                            validationCode =
                                                    ResponseCode
                                                            .
                                                            ARG_UNKNOWN_ERROR_CODE;
                                            searchState = SearchState.ERROR;
                                        }
                                    }
                                    break;
                                case SEARCH_COMMAND:
                                    // The command must be exactly set, get or test. Any other
                                    // spelling, such as "Set", ends the line with
                                    // ARG_UNKNOWN_COMMAND.
                                    if (c_is_space || c_is_end_of_command) {
                                        cmd = command.toString().trim();
                                        command = new StringBuilder();
                                        if (    cmd.equals( "set") ||
                                                cmd.equals( "get") ||
                                                cmd.equals("test"))
                                            searchState =
                                                    SearchState.SEARCH_PROP_NAME;
                                        else {
                                            TcpClient.logError(
                                                    cmd + " Command error" );
                                            validationCode =
                                                    ResponseCode
                                                            .
                                                            ARG_UNKNOWN_COMMAND;
                                            searchState = SearchState.ERROR;
                                        }
                                    }
                                    break;
                                case SEARCH_PROP_NAME:
                                    if (c_is_space || c_is_end_of_command) {
                                        propName = command.toString().trim();
                                        command = new StringBuilder();
                                        // "ltm" is accepted without being a property key. Every
                                        // other name must match the key of some LiomProperty.
                                        if (!propName.equals("ltm")) {
                                            // The list of keys is rebuilt for every line by
                                            // growing the array one element per property.
                                            String[] keys = new String[0];
                                            for ( LiomProperty property :
                                                    LiomProperty.values() ) {
                                                keys = Arrays.copyOf(keys, keys.length + 1);
                                                keys[keys.length - 1] = property.key;
                                            }
                                            if (!Arrays.asList(keys)
                                                    .contains(propName)) {
                                                TcpClient.logError(
                                                        "ARG_UNKNOWN_PROP_NAME 1" );
                                                validationCode =
                                                        ResponseCode
                                                                .
                                                                    ARG_UNKNOWN_PROP_NAME;
                                                searchState = SearchState.ERROR;
                                                // This break leaves the switch with the state set to
                                                // ERROR, so the checks below for "ltm" and the value
                                                // state are skipped.
                                                break;
                                            }
                                        }
                                        // "ltm" takes no value, so the line is complete at once
                                        // and any later bytes are ignored by the switch.
                                        if (propName.equals("ltm")) {
                                            searchState = SearchState
                                                    .COMMAND_COMPLETE;
                                        } else {
                                            searchState = SearchState
                                                    .SEARCH_PROP_VALUE;
                                            // From here on, spaces are kept in the token. The
                                            // ltm-status value can only be closed by byte 13.
                                            if (propName.equals("ltm-status"))
                                                is_ltm_status = true;
                                        }
                                    }
                                    break;
                                case SEARCH_PROP_VALUE:
                                    // The value token ends only at 13. For properties other than
                                    // ltm-status, spaces are not appended to command, so a value
                                    // sent as "1 2" becomes "12" here. The handling after parsing
                                    // uses the split of parsedCommand instead.
                                    if (c_is_end_of_command) {
                                        propValue = command.toString().trim();
                                        command = new StringBuilder();
                                        searchState =
                                                SearchState.COMMAND_COMPLETE;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Byte 13 closes the line. Any state still waiting for a token becomes
                            // ERROR with the matching missing-argument code. For example, a valid
                            // code followed by "get" and 13 leaves the parser in SEARCH_PROP_NAME,
                            // which gives ARG_MISSING_PROP_NAME.
                            if (c_is_end_of_command) {
                                switch (searchState) {
                                    case SEARCH_ERROR_CODE:
                                        validationCode =
                                                ResponseCode
                                                        .ARG_UNKNOWN_ERROR_CODE;
                                        searchState = SearchState.ERROR;
                                        break;
                                    case SEARCH_COMMAND:
                                        validationCode =
                                                ResponseCode.ARG_MISSING_COMMAND;
                                        searchState = SearchState.ERROR;
                                        break;
                                    case SEARCH_PROP_NAME:
                                        validationCode =
                                                ResponseCode.ARG_MISSING_PROP_NAME;
                                        searchState = SearchState.ERROR;
                                        break;
                                    // A property name closed by 13 moves the parser to
                                    // SEARCH_PROP_VALUE on that same byte. This case then turns it
                                    // into ARG_MISSING_PROP_VALUE; "code get name" followed by 13
                                    // is an example.
                                    case SEARCH_PROP_VALUE:
                                    case SEARCH_LTM_STATUS_VALUE:
                                        validationCode =
                                                ResponseCode.ARG_MISSING_PROP_VALUE;
                                        searchState = SearchState.ERROR;
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        TcpClient.logError("EXC " + e.getClass() + " " +
                                e.getMessage());
                    }


                    // Stays null unless one of the branches below builds a Response. A null
                    // response is only logged further down.
                    Response response = null;

                    // These four locals are the time properties, which take the string-returning
                    // handler path.
                    LiomProperty BRIGHTNESS_SWAP_TIME = LiomProperty.BRIGHTNESS_SWAP_TIME;
                    LiomProperty POST_TIME = LiomProperty.POST_TIME;
                    LiomProperty POST_RESET_TIME = LiomProperty.POST_RESET_TIME;
                    LiomProperty MONITOR_TIME  = LiomProperty.MONITOR_TIME;
                    switch (searchState) {
                        case COMMAND_COMPLETE:
                            if (cmd.equals("test"))
                            {
                                TcpClient.logError("test testCommandResponseReceived");
                                TcpClient.logError(parsedCommand.toString());
                            }
                            // Tokens are separated by exactly one space, because spaces were
                            // collapsed and leading spaces dropped. For example, "E set name 42"
                            // splits into E, set, name and 42: the code, command, property name
                            // and value.
                            String[] split = parsedCommand.toString().split(" ");
                            String cmdType = split[1];
                            if ( cmdType.equals("set") || cmdType.equals("get")
                                 || cmdType.equals("test")) {
                                LiomConfigCommandHandler handler = this.handler;
                                String errorCodeStr;
                                String executedCommand;
                                String propName2;

                                Object propValue2 = null;
                                LiomProperty selectedProp = null;
                                String propValueString;
                                boolean isLtmTest = false;
                                // Four tokens is the usual code, command, name, value form.
                                if (split.length == 4) {
                                    executedCommand = split[1];
                                    propName2 = split[2];
                                    propValueString = split[3];
                                    errorCodeStr = split[0];
                                } else if (    split.length == 3
                                        && split[1].equals("test")) {
                                    executedCommand = split[1];
                                    propName2 = split[2];
                                    propValueString = "";
                                    errorCodeStr = split[0];
                                    // A three-token test line with the code text "000" and the
                                    // name "ltm" gets a ready-made SUCCESS response with error
                                    // code 1, and property lookup is skipped.
                                    if (    errorCodeStr.equals("000")
                                            && propName2.equals("ltm")) {
                                        response = new Response(
                                                ResponseCode.SUCCESS,
                                                1,
                                                executedCommand,
                                                propName2,
                                                "",
                                                null,
                                                null);
                                        isLtmTest = true;
                                    }
                                } else if (    split.length >= 3
                                        && split[2].equals("ltm-status")) {
                                    executedCommand = split[1];
                                    propName2 = split[2];
                                    propValueString = "";
                                    errorCodeStr = split[0];
                                    if (split.length > 3) {
                                        StringBuilder
                                                sb = new StringBuilder();
                                        for (int i = 3;
                                             i < split.length;
                                             ++i) {
                                            sb.append(split[i]);
                                            if (i < split.length - 1)
                                                sb.append(" ");
                                        }
                                        propValueString = sb.toString();
                                    }
                                } else {
                                    // Any other token layout leaves every field empty, so the
                                    // property lookup below works with an empty name.
                                    executedCommand = "";
                                    propName2 = "";
                                    propValueString = "";
                                    errorCodeStr = "";
                                }

                                if (!isLtmTest) {
                                    // The property is looked up again, using the name taken from
                                    // the split tokens.
                                    selectedProp = LiomProperty.fromKey(propName2);
                                    if (selectedProp != null) {
                                        Class<?> pc =
                                                selectedProp.valueType;
                                        if (pc == Integer.class) {
                                            Integer value;
                                            // Integer properties other than the four time
                                            // properties are parsed as decimal text after
                                            // trimming, and a parse failure leaves null. The time
                                            // properties skip parsing, because their text goes
                                            // straight to the handler.
                                            if (selectedProp != MONITOR_TIME
                                                    && selectedProp != BRIGHTNESS_SWAP_TIME
                                                    && selectedProp != POST_TIME
                                                    && selectedProp != POST_RESET_TIME) {
                                                try {
                                                    value = Integer.parseInt(
                                                            propValueString.trim());
                                                } catch (Exception e) {
                                                    Log.e("Helpers", "exception: " + e.getMessage());
                                                    value = null;
                                                }
                                            } else {
                                                value = null;
                                            }

                                            // Preset to BAD_VALUE. It stays that way only when a
                                            // non-time value failed to parse, which is the next
                                            // branch.
                                            validationCode =
                                                    ResponseCode
                                                            .BAD_VALUE;
                                            if (value == null
                                                && selectedProp != MONITOR_TIME
                                                && selectedProp != BRIGHTNESS_SWAP_TIME
                                                && selectedProp != POST_TIME
                                                && selectedProp != POST_RESET_TIME) {
                                                propValue2 = null;
                                            } else {
                                                // Range check, worked for min 0 and max 100. A value
                                                // of 150 passes the min test (SUCCESS) and then
                                                // fails the max test (RANGE_ERROR). A value of -5
                                                // fails the min test, and the max test leaves
                                                // RANGE_ERROR as it is. A null value skips both
                                                // tests and stays SUCCESS.
                                                if (    selectedProp.min != null
                                                        && value != null
                                                        &&  value <
                                                            selectedProp
                                                                    .min) {
                                                    LiomConfigCommandHandler.logError("MIN");
                                                    validationCode =
                                                            ResponseCode
                                                                    .
                                                                        RANGE_ERROR;
                                                } else {
                                                    validationCode =
                                                            ResponseCode.SUCCESS;
                                                }

                                                if (    selectedProp.max != null
                                                        && value != null
                                                        && value >
                                                            selectedProp.max) {
                                                    LiomConfigCommandHandler.logError("MAX");
                                                    validationCode =
                                                            ResponseCode
                                                                    .
                                                                        RANGE_ERROR;
                                                }

                                                String handlerName =
                                                        selectedProp
                                                                .handlerName;
                                                // The handler is called only when the property names
                                                // a handler and the range check passed. With no
                                                // handler name, the SUCCESS from the range check
                                                // stands.
                                                if (handlerName != null
                                                        && !handlerName.equals("")) {
                                                    if (validationCode == ResponseCode.SUCCESS) {
                                                        try {
                                                            // A property with no method found gives
                                                            // UNKNOWN_ERROR.
                                                            Method method =
                                                                    handler
                                                                            .lookupMethod(selectedProp);
                                                            if (method != null) {
                                                                // The time properties pass their raw text to the
                                                                // handler, which returns an Integer. A null result
                                                                // marks the value as BAD_VALUE.
                                                                if (selectedProp ==
                                                                                MONITOR_TIME
                                                                        ||
                                                                        selectedProp ==
                                                                                BRIGHTNESS_SWAP_TIME
                                                                        ||
                                                                        selectedProp ==
                                                                                POST_TIME
                                                                        ||
                                                                        selectedProp ==
                                                                                POST_RESET_TIME) {
                                                                    value =
                                                                            (Integer) method
                                                                                    .invoke(
                                                                                            handler,
                                                                                            propValueString);
                                                                    if (value == null)
                                                                        validationCode =
                                                                                ResponseCode
                                                                                        .BAD_VALUE;
                                                                } else {
                                                                    // Every other integer property passes the parsed
                                                                    // Integer, and the ResponseCode that the handler
                                                                    // returns becomes the validation result.
                                                                    validationCode =
                                                                            (ResponseCode)
                                                                                    method
                                                                                            .invoke(
                                                                                                    handler,
                                                                                                    value);
                                                                }
                                                            } else {
                                                                validationCode =
                                                                        ResponseCode
                                                                                .UNKNOWN_ERROR;
                                                            }
                                                        } catch (Exception e) {
                                                            LiomConfigCommandHandler.logError("EXC1: " + e.getMessage());
                                                            validationCode =
                                                                    ResponseCode
                                                                            .UNKNOWN_ERROR;
                                                        }

                                                    }
                                                }
                                                // On success the text is replaced by the value's
                                                // decimal form, so "007" parsed as 7 becomes "7". On
                                                // failure the value is cleared, so the Response
                                                // carries null.
                                                if (validationCode == ResponseCode.SUCCESS) {
                                                    propValueString = "" + value;
                                                } else {
                                                    value = null;
                                                }
                                                propValue2 = value;
                                            }
                                        } else if (pc == String.class) {
                                            // String properties are stored raw on the handler and
                                            // always count as SUCCESS. The block after this one
                                            // sends the stored strings to the UI.
                                            if (selectedProp ==
                                                    LiomProperty.LTM_STATUS) {
                                                handler.ltmStatus =
                                                        propValueString;
                                            } else if (selectedProp ==
                                                    LiomProperty.LTM_VERSION) {
                                                handler.ltmVersion = propValueString;
                                            } else if (selectedProp ==
                                                    LiomProperty.SETTINGS_CHANGE_PERMISSIONS) {
                                                handler.settingsChangePermissions = propValueString;
                                            }
                                            validationCode = ResponseCode.SUCCESS;
                                            propValue2 = propValueString;
                                        } else {
                                            // Properties of any other value type are accepted
                                            // without carrying a value.
                                            validationCode = ResponseCode.SUCCESS;
                                            propValue2 = null;
                                        }
                                    } else {
                                        LiomConfigCommandHandler.logError("ARG_UNKNOWN_PROP_NAME 2");
                                        validationCode =
                                                ResponseCode
                                                        .ARG_UNKNOWN_PROP_NAME;
                                        propValue2 = null;
                                    }

                                    // Guards against a handler method that returned a null
                                    // ResponseCode.
                                    if (validationCode == null) {
                                        validationCode =
                                                ResponseCode.UNKNOWN_ERROR;
                                    }

                                    // Converts the reply's code text to a number. A result of 0 is
                                    // replaced by 12, which the description table further down
                                    // calls "Unknown error".
                                    int errorCodeInt =
                                            ResponseCodes.codeToInt(errorCodeStr);
                                    if (errorCodeInt == 0)
                                        errorCodeInt = 12;

                                    response = new Response(validationCode,
                                            errorCodeInt, executedCommand,
                                            propName2,
                                            propValueString, selectedProp,
                                            propValue2);
                                }

                                // Runs for every complete set, get or test line, including the ltm
                                // test. It sends the handler's stored text only when token 2 names
                                // one of these three string properties.
                                String liomPropName = split[2];
                                selectedProp = LiomProperty.fromKey(liomPropName);

                                if (     selectedProp ==
                                                LiomProperty.LTM_STATUS ) {
                                    thisClient.sendStringMessage(
                                            handler.ltmStatus,
                                            MessageType.LTM_STATUS);
                                } else if (    selectedProp ==
                                        LiomProperty.LTM_VERSION ) {
                                    thisClient.sendStringMessage(
                                            handler.ltmVersion,
                                            MessageType.LTM_VERSION);
                                } else if (    selectedProp ==
                                        LiomProperty.SETTINGS_CHANGE_PERMISSIONS
                                ) {
                                    thisClient.sendStringMessage(
                                            handler.settingsChangePermissions,
                                            MessageType.SETTINGS_CHANGE_PERMISSIONS);
                                }
                            }
                            break;
                        case ERROR:
                            TcpClient.logError("ERROR in parsing, "
                                    +validationCode.code+" "+parsedCommand);
                            // Builds the error Response from the raw tokens the parser had
                            // collected when it stopped. Tokens it never reached remain empty
                            // strings.
                            LiomProperty errorProp = LiomProperty.fromKey(propName);
                            int errorCodeValue = ResponseCodes.codeToInt(errorCode);
                            // As in the success path, a code text that converts to 0 is reported
                            // as 12.
                            if (errorCodeValue == 0)
                                errorCodeValue = 12;
                            response = new Response(
                                    validationCode,
                                    errorCodeValue, cmd, propName,
                                    propValue,
                                    errorProp, null);
                            break;
                        // Reached when the line ended in a search state, for example after an
                        // exception during parsing. It only logs the state name, and response
                        // stays null.
                        default:
                            String searchState_str = "null";
                            switch (searchState) {
                                case SEARCH_ERROR_CODE:
                                    searchState_str = "SEARCH_ERROR_CODE";
                                    break;
                                case SEARCH_COMMAND:
                                    searchState_str = "SEARCH_COMMAND";
                                    break;
                                case SEARCH_PROP_NAME:
                                    searchState_str = "SEARCH_PROP_NAME";
                                    break;
                                case SEARCH_PROP_VALUE:
                                    searchState_str = "SEARCH_PROP_VALUE";
                                    break;
                                case SEARCH_LTM_STATUS_VALUE:
                                    searchState_str = "SEARCH_LTM_STATUS_VALUE";
                                    break;
                                case COMMAND_COMPLETE:
                                    searchState_str = "COMMAND_COMPLETE";
                                    break;
                                case ERROR:
                                    searchState_str = "ERROR";
                                    break;
                            }
                            TcpClient.logError("ERROR IN THE PARSING "+
                                    searchState_str);
                            break;
                    }

                    // A reply counts as successful only when its error code is 1 and its
                    // validation code is SUCCESS. Any other reply is reported here.
                    if (    response == null
                            || response.errorCode != 1
                            || response.validationCode != ResponseCode.SUCCESS) {
                        if (response == null) {
                            TcpClient.logError("liom response is null");
                        } else {
                            // The error text joins the validation code, the error code's name, and
                            // the command, property name and value, with single spaces.
                            String errors = response.validationCode.code
                                    +" "+ ResponseCodes.codeToString(response.errorCode)
                                    +" "+response.command
                                    +" "+response.propName
                                    +" "+response.propValue;
                            MessageType messageType =
                                    MessageType.APPEND_ERROR;
                            // The server sent a code other than 1, so the text starts with that
                            // code's description from the table of codes 1 to 12.
                            if (response.errorCode != 1) {
                                String description;
                                switch (response.errorCode) {
                                    case 1:
                                        description = "Success";
                                        break;
                                    case 2:
                                        description = "Bad value";
                                        break;
                                    case 3:
                                        description = "Range error";
                                        break;
                                    case 4:
                                        description = "Read only";
                                        break;
                                    case 5:
                                        description = "Write only";
                                        break;
                                    case 6:
                                        description = "Unknown argument: Command";
                                        break;
                                    case 7:
                                        description = "Unknown argument: Property name";
                                        break;
                                    case 8:
                                        description = "Unknown argument: Property value";
                                        break;
                                    case 9:
                                        description = "Missing argument: Command";
                                        break;
                                    case 10:
                                        description = "Missing argument: Property name";
                                        break;
                                    case 11:
                                        description = "Missing argument: Property value";
                                        break;
                                    case 12:
                                        description = "Unknown error";
                                        break;
                                    default:
                                        throw new NullPointerException();
                                }
                                // The logged error text is followed by a hex dump. Each byte is
                                // made unsigned and printed as two uppercase hex digits; for
                                // example, byte -61 becomes 195 and prints " C3".
                                byte[] errorBytes = errors.getBytes();
                                StringBuilder hex = new StringBuilder();
                                for (int i = 0; i < errorBytes.length; i++) {
                                    int unsigned = errorBytes[i];
                                    if (unsigned < 0)
                                        unsigned += 256;
                                    hex.append(String.format(" %02X",
                                            Integer.valueOf(unsigned)));
                                }
                                TcpClient.logError("ERRORS 1: "+
                                        description+", "+
                                        errors+"  "+
                                        errors.length()+
                                        hex.toString());
                                thisClient.sendStringMessage(
                                        description+", "+errors,
                                        messageType);
                            } else {
                                // The server sent code 1 but the local check failed, so the
                                // validation code's own message leads the text.
                                String res = response.validationCode
                                        .message;
                                TcpClient.logError(
                                        "ERRORS 2: "+
                                                res+", "+errors);
                                thisClient.sendStringMessage(
                                        res+", "+errors,
                                        messageType);
                            }
                        }

                    } else {
                        // Only successful get replies with a known property reach the preferences.
                        // Successful set and test replies do nothing more in this block.
                        if (    response.prop != null
                                && response.command.equals("get")) {
                            LiomProperty checkedProperty = response.prop;
                            SharedPreferences.Editor editor =
                                    thisClient.preferences .edit();
                            String propNameString =
                                    checkedProperty.prefKey;
                            MessageType msgType = null;
                            // The delete and export results are forwarded as integer messages and
                            // are not stored.
                            if (propNameString.equals("delete_result"))
                                msgType = MessageType.FILE_DELETE_RESULT;
                            else if (propNameString.equals("export_result"))
                                msgType = MessageType.FILE_EXPORT_RESULT;
                            if (msgType != null) {
                                thisClient.sendIntegerMessage(
                                        (Integer) response.propValue,
                                        msgType);
                            } else if (propNameString.equals("")) {
                            } else
                                try {
                                    // Only integer-valued properties with a value are written;
                                    // apply still runs when nothing was put.
                                    if (    checkedProperty.valueType
                                            == Integer.class
                                            && response.propValue
                                            != null) {
                                        int value = ((Integer)
                                                response.propValue)
                                                .intValue();
                                        Class<?> pc = checkedProperty.prefType;
                                        // For a Boolean preference, 1 gives true and anything else
                                        // gives false. INVERTED_FLAG is reversed: 0 gives true and
                                        // 1 gives false.
                                        if (pc == Boolean.class) {
                                            boolean boolValue = false;
                                            if (value == 1) {
                                                boolValue = true;
                                            }

                                            if (checkedProperty ==
                                                    LiomProperty.INVERTED_FLAG) {
                                                boolValue = (value == 0);
                                            } else if (checkedProperty ==
                                                    LiomProperty.BRIGHTNESS_SWAP) {
                                                // A true BRIGHTNESS_SWAP also turns on
                                                // brightness_swap_enabled, while false leaves that
                                                // flag unchanged.
                                                if (boolValue) {
                                                    editor.putBoolean(
                                                            "brightness_swap_enabled",
                                                            true);
                                                }
                                            }

                                            editor.putBoolean(
                                                    propNameString, boolValue);
                                        } else if (pc == Integer.class) {
                                            // Both thresholds are also sent to the UI as the
                                            // previous value, before the new value is stored.
                                            if (    checkedProperty ==
                                                    LiomProperty
                                                            .UPPER_THRESHOLD) {
                                                thisClient.sendIntegerMessage(
                                                        value, MessageType
                                                                .PREV_UPPER_THRESHOLD
                                                );
                                            } else if (checkedProperty ==
                                                    LiomProperty
                                                            .LOWER_THRESHOLD) {
                                                thisClient.sendIntegerMessage(
                                                        value, MessageType
                                                                .PREV_LOWER_THRESHOLD
                                                );
                                            }
                                            editor.putInt(
                                                    propNameString, value);
                                            if (checkedProperty ==
                                                    LiomProperty.HARDWARE_RESET) {
                                                // HARDWARE_RESET also sets hardware_reset_enabled: a
                                                // positive value sets it true, and 0 or a negative
                                                // value sets it false.
                                                if (value > 0) {
                                                    editor.putBoolean(
                                                            "hardware_reset_enabled",
                                                            true);
                                                } else {
                                                    editor.putBoolean(
                                                            "hardware_reset_enabled",
                                                            false);
                                                }
                                            }
                                        } else if (pc == String.class) {
                                            // A String preference stores the value as text. The
                                            // four time properties are first formatted from their
                                            // integer with Helpers.formatTime.
                                            String val2 = response.propValue +
                                                    "";
                                            if (    checkedProperty ==
                                                    LiomProperty
                                                            .MONITOR_TIME
                                                    || checkedProperty ==
                                                    LiomProperty
                                                            .BRIGHTNESS_SWAP_TIME
                                                    || checkedProperty ==
                                                    LiomProperty
                                                            .POST_TIME
                                                    || checkedProperty ==
                                                    LiomProperty
                                                            .POST_RESET_TIME
                                            ) {
                                                val2 = Helpers
                                                        .formatTime(
                                                                ((Integer)
                                                                response.propValue).
                                                                intValue()
                                                        );
                                            }
                                            editor.putString(propNameString,
                                                    val2);
                                            if (    checkedProperty ==
                                                    LiomProperty.MONITOR_TIME
                                                    || checkedProperty ==
                                                    LiomProperty.BRIGHTNESS_SWAP_TIME
                                            ) {
                                                // For MONITOR_TIME and BRIGHTNESS_SWAP_TIME, stored
                                                // text of "-1" turns brightness_swap_enabled off and
                                                // any other text turns it on.
                                                if (val2.equals("-1"))
                                                    editor.putBoolean(
                                                            "brightness_swap_enabled",
                                                            false);
                                                else {
                                                    editor.putBoolean(
                                                            "brightness_swap_enabled",
                                                            true);
                                                }
                                            }
                                        }
                                    }
                                    // One apply commits every put made for this reply. An
                                    // exception before this point means none of them are applied.
                                    editor.apply();
                                } catch (Exception e) {
                                    TcpClient.logError(propNameString+
                                            " set of the property error, "+
                                            e.getMessage());
                                }
                            // Only properties flagged notifyUi post a message to the UI handler,
                            // with arg1 set to 2, once the value is stored.
                            if (checkedProperty.notifyUi) {
                                Message message = Message.obtain();
                                message.obj = checkedProperty;
                                message.arg1 = 2;
                                thisClient.uiHandler.sendMessage(message);
                            }
                        }
                    }
                }

                // Cleared after every end-of-command byte, whether the line was parsed or dropped
                // as too short.
                this.buffer = new byte[0];
            }

        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                TcpClient thisClient = this.owner;
                // Looper.prepare throws if this thread already has a Looper. It sits outside the
                // try, so a second run on the same thread fails here.
                Looper.prepare();
                try {
                    // If this call fails, stream stays null and the catch block reports the
                    // failure and disconnects.
                    this.stream = thisClient.socket.getInputStream();
                    Context context = thisClient.context;
                    final LiomConfigCommandHandler liomCommand =
                            new LiomConfigCommandHandler();
                    // The handler's strings start empty, so sending them before any reply sends
                    // empty text.
                    liomCommand.ltmVersion = "";
                    liomCommand.ltmStatus = "";
                    liomCommand.settingsChangePermissions = "";
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
                    this.handler = liomCommand;
                } catch (Exception e) {
                    String errorMsg =
                            "Error 3: Problem Communicating to server, "+
                                    e.getMessage();
                    TcpClient.logError(errorMsg);
                    TcpClient.showMessage(errorMsg);
                    // a failure occurred.
                    onReceiveError(e);
                }
                // stream is null only when setup failed, and then run ends without entering the
                // loop.
                if ( this.stream!= null ) {
                    while (    !Thread
                            .currentThread()
                            .isInterrupted() &&
                            thisClient.running) {

                        try {
                            // readAvailableBytes always reads at least one byte, so this call can
                            // block while the server sends nothing.
                            readAvailableBytes();
                            int nAvailable = this.stream
                                    .available();

                            // Polling pace: after a read, the loop sleeps 200 ms when nothing more
                            // is waiting and 10 ms when bytes are pending.
                            if (nAvailable == 0)
                                Thread.sleep(200);
                            else
                                Thread.sleep(10);
                        } catch (Exception e) {
                            TcpClient.logError("Error 8: ClientReceiveRunnable error, "+
                                    e.getMessage());
                            onReceiveError(e);
                        }
                    }
                }
                break;
        }
    }
}
