/*
 * Shows or hides MainActivity's apply and secondary buttons on its looper when a
 * TOGGLE_TOP_BAR_BTNS message arrives with a Boolean payload. Every other kind, and any code
 * unknown to MessageType, is ignored.
 */
package com.velvanix.android.ltmconfigapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public final class VisibilityHandler extends Handler {
    public VisibilityHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageType messageType = MessageType.fromCode(msg.arg1);
        if (messageType != null && messageType == MessageType.TOGGLE_TOP_BAR_BTNS) {
            boolean enabled = (Boolean) msg.obj;

            MainActivity.applyButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            MainActivity.secondaryButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
