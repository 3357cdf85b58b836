package tasks;

import android.os.Handler;

import com.velvanix.android.ltmconfigapp.MainActivity;
import com.velvanix.android.ltmconfigapp.MessageType;

/**
 * Waits the given number of seconds, then sends the handler an empty connection status.
 */
public final class DelayedMessage implements Runnable {
    public final int seconds;
    public final Handler handler;

    public DelayedMessage(int seconds, Handler handler) {
        this.seconds = seconds;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            return;
        }
        MainActivity.send(handler, "", MessageType.CONNECTION_STATUS);
    }
}
