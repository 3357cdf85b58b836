/*
 * Runs one of two background loops for TcpClient, chosen by mode. Mode 0 keeps trying to connect
 * while the client is enabled, and on success starts the receive thread and a second worker in
 * sender mode. Any other mode sends queued bytes while running is set, and polls the status when
 * the line is quiet. Both loops share the client's volatile flags, socket and sendQueue. Errors in
 * the sender end in client.disconnect, and the connect loop notices this because socket is then
 * null.
 */
package com.velvanix.android.ltmconfigapp;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public final class TcpClientWorker implements Runnable {
    public final int mode;
    public final TcpClient client;

    public TcpClientWorker(TcpClient client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    /**
     * Drains at most 64 bytes per call, growing the array one byte at a time; with 100 bytes
     * queued, one call returns 64 and the next returns 36.
     */
    public byte[] readQueuedBytes() {
        byte[] outBytes = new byte[0];

        while (client.sendQueue.size() > 0 && outBytes.length < 64) {
            Byte queued = null;
            try {
                // If take fails, queued stays null and the unboxing below throws, which the
                // sending loop catches and treats as a disconnect.
                queued = (Byte) client.sendQueue.take();
            } catch (Exception e) {
                TcpClient.logError("Error 5: failed dequeue command " + e.getMessage());
            }

            byte value = queued;
            outBytes = Arrays.copyOf(outBytes, outBytes.length + 1);
            outBytes[outBytes.length - 1] = value;
        }

        return outBytes;
    }

    /**
     * Thread.interrupted clears this thread's interrupt flag before disconnect. If socket is
     * already null, the NullPointerException is not caught here but by the loop in run.
     */
    public void sendBytes(byte[] bytes) {
        try {
            client.socket.getOutputStream().write(bytes);
            return;
        } catch (IOException error) {
            Thread.interrupted();
            TcpClient.showMessage("SEND EXCEPTION: " + error.getMessage());
            client.disconnect("Error 10: Send error" + error.getMessage());
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Looper.prepare();

                while (client.enabled) {
                    try {
                        // A socket that disconnect has nulled triggers a reconnect. A closed
                        // socket still reports bound, so only nulling it makes this check retry.
                        if (client.socket == null || !client.socket.isBound()) {
                            InetAddress serverAddress = InetAddress.getByName("127.0.0.1");
                            // The constructor connects and blocks until it succeeds or throws; a
                            // failure lands in the catch below, which marks the link as down.
                            client.socket = new Socket(serverAddress, 5096);
                            TcpClient.logError("connected");

                            // Bytes and commands left from an earlier connection are dropped, so
                            // they are not sent on the new one.
                            client.sendQueue.clear();
                            client.pendingCommands.clear();

                            // Reads on this socket give up after 60 seconds without data.
                            client.socket.setSoTimeout(60000);

                            if (client.socket.isBound()) {
                                TcpClient.showMessage("Connected to Server... 5096" );

                                client.sendStringMessage("Connected to LTM", MessageType.CONNECTION_STATUS);
                                // running must be true before the listening and sender threads
                                // start, or their loops would exit at once.
                                client.running = true;
                                // Start listening thread
                                new Thread(new ClientReceiveRunnable(client)).start();
                                // The quiet time counts from the connection, so the sender does
                                // not ask for the status before connected is set.
                                client.lastActivity = System.currentTimeMillis();
                                new Thread(new TcpClientWorker(client, 1)).start();
                                // connected must be true before the gets below, since
                                // sendGetCommand queues nothing while it is false.
                                client.connected = true;
                                TcpClient.logError("APP TCP CONNECTED");

                                client.sendBooleanMessage(Boolean.TRUE, MessageType.TOGGLE_APPLY_BTN);
                                client.sendBooleanMessage(Boolean.TRUE, MessageType.TOGGLE_LTM_ROOT_PREFS);

                                // Every property marked fetchOnConnect is requested, then the
                                // status and the version.
                                for (LiomProperty variable : LiomProperty.values()) {
                                    if (variable.fetchOnConnect) {
                                        client.sendGetCommand(variable.key);
                                    } // end if
                                } //end for
                                client.sendGetCommand("ltm-status");
                                client.sendGetCommand("ltm-version");
                            } else {
                                client.sendStringMessage(client.context.getString(2131623985), MessageType.CONNECTION_STATUS);
                                client.sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_APPLY_BTN);
                                client.sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_LTM_ROOT_PREFS);
                            }
                        }
                    } catch (Exception e) {
                        client.sendStringMessage(client.context.getString(2131623985), MessageType.CONNECTION_STATUS);
                        client.sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_APPLY_BTN);
                        client.sendBooleanMessage(Boolean.FALSE, MessageType.TOGGLE_LTM_ROOT_PREFS);
                    }
                    try {
                        // While connected, the loop checks only every 3 seconds; without a socket,
                        // it retries every second.
                        if (client.socket != null && client.socket.isBound()) {
                            Thread.currentThread().sleep(3000L);
                            continue;
                        }

                        Thread.currentThread().sleep(1000L);
                    } catch (Exception e) {
                        TcpClient.logError("Failed connect to LTM");
                    }
                } // end while
                return;
            } // end case
            default: {
                Looper.prepare();
                while (client.running) {
                    try {
                        // Every 10 ms, queued bytes are sent if there are any. Otherwise, once 10
                        // seconds pass with nothing sent, the screen is cleared and the status is
                        // requested, and those bytes go out on the next pass. Example: with the
                        // last send at 0 ms, the poll fires on the first pass after 10000 ms.
                        if (client.sendQueue.size() > 0) {
                            sendBytes(readQueuedBytes());
                            client.lastActivity = System.currentTimeMillis();
                        } else if (client.lastActivity + 10000L < System.currentTimeMillis()) {
                            client.lastActivity = System.currentTimeMillis();
                            client.sendStringMessage("", MessageType.CLEAR_SCREEN);
                            client.sendGetCommand("ltm-status");
                        } // end else

                        Thread.currentThread().sleep(10L);
                    } catch (Exception exception) {
                        TcpClient.logError("EXCEPTION " + exception.getMessage());
                        TcpClient.showMessage("Client exception " + exception.getMessage());
                        // disconnect clears running, so this loop ends after any exception.
                        client.disconnect("Error 13: Failed to close socket, " + exception.getMessage());
                    }
                } // end while
            }
        } // end switch mode
    }
}
