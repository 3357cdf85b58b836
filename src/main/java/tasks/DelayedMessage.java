package tasks;

import android.os.Handler;
import android.os.Message;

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
        Message message = Message.obtain();
        message.obj = "";
        message.arg1 = MessageType.CONNECTION_STATUS.code;
        handler.sendMessage(message);
    }
}
