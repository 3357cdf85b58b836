/*
 * Holds the state of a TCP connection to the LTM service, shared by the UI and the worker threads.
 * connect starts a TcpClientWorker, which connects and then starts a sender thread. The send
 * methods turn commands into bytes on sendQueue for that sender, and disconnect closes the socket
 * and resets the flags. Status reaches the UI only as Messages posted to uiHandler, with the
 * MessageType code in arg1 and the payload in obj.
 */
package com.velvanix.android.ltmconfigapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.net.Socket;
import java.util.concurrent.LinkedBlockingDeque;

public final class TcpClient {
    public Context context;
    public MainHandler uiHandler;
    public SharedPreferences preferences;
    /**
     * These fields are volatile because the UI, connect and sender threads read and write them
     * without locks.
     */
    public volatile boolean connected;
    public volatile boolean running;
    public volatile long lastActivity;
    public volatile boolean enabled;
    public volatile Socket socket;

    /**
     * Holds one Byte per element; the sender thread drains it in writes of at most 64 bytes.
     */
    public LinkedBlockingDeque sendQueue;

    public LinkedBlockingDeque pendingCommands;

    public static void showMessage(String message) {
        Log.e("TcpClient","display: "+ message);
    }

    public static void logError(String message) {
        Log.e("TcpClient", message);
    }

    public final void connect() {
        if (connected) {
            Toast.makeText(this.context, "Already connected", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new TcpClientWorker(this, 0)).start();
        }
    }

    public final void disconnect(String reason) {
        sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_APPLY_BTN);
        sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_LTM_ROOT_PREFS);
        sendStringMessage(context.getString(2131623985), MessageType.CONNECTION_STATUS);

        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            logError("Error 9: Failed to close socket" + e.getMessage());
        }
        showMessage(reason);
        // Clearing running stops the sender loop. enabled stays set, so the connect loop opens a
        // new socket once socket is null.
        running = false;
        connected = false;
        socket = null;
    }

    public final void enqueueByte(Byte value) {
        try {
            // A failed put drops only this byte; the caller goes on queuing the rest of the
            // command.
            sendQueue.put(value);
            return;
        } catch (Exception error) {
            String errorString = "Error 4: failed enqueue tcp command " + error.getMessage();
            showMessage(errorString);
            logError(errorString);
        }
    }


    public final void sendGetCommand(String key) {
        // Example: key ltm-status gives the 16 bytes of get ltm-status followed by a space and
        // newline, queued one by one; getBytes uses the platform default charset.
        String command = "get " + key + " \n";

        if (connected) {
            byte[] commandBytes = command.getBytes();
            for (byte commandByte : commandBytes)
                enqueueByte(commandByte);

            return;
        }
        // When not connected, nothing is queued and the UI is told the link is down instead.
        sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_APPLY_BTN);
        sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_LTM_ROOT_PREFS);
        sendStringMessage(context.getString(2131623985), MessageType.CONNECTION_STATUS);
    }

    public final void sendSetCommand(String configParam, String configSetting) {
        String command = "set " + configParam + " " + configSetting + " \n";

        if (connected) {
            byte[] commandBytes = command.getBytes();
            for (byte commandByte : commandBytes)
                enqueueByte(commandByte);

            return;
        }
        sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_APPLY_BTN);
        sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_LTM_ROOT_PREFS);
        sendStringMessage(context.getString(2131623985), MessageType.CONNECTION_STATUS);
    }

    /**
     * Message.obtain reuses a pooled Message; the handling happens later on uiHandler's thread,
     * not the caller's.
     */
    public final void sendBooleanMessage(Boolean obj, MessageType messageType) {
        Message message = Message.obtain();
        message.obj = obj;
        message.arg1 = messageType.code;
        uiHandler.sendMessage(message);
    }

    public final void sendIntegerMessage(Integer obj, MessageType messageType) {
        Message message = Message.obtain();
        message.obj = obj;
        message.arg1 = messageType.code;
        uiHandler.sendMessage(message);
    }

    public final void sendStringMessage(String obj, MessageType messageType) {
        Message message = Message.obtain();
        message.obj = obj;
        message.arg1 = messageType.code;
        uiHandler.sendMessage(message);
    }
}
