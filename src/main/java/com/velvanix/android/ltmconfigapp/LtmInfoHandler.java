/*
 * Receives messages on the given looper's thread and reads the message type from arg1. For status
 * updates it refreshes the fragment's status view.
 */
package com.velvanix.android.ltmconfigapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LtmInfoHandler extends Handler {
    public final MainActivity.LTMInfoFragment fragment;

    public LtmInfoHandler(MainActivity.LTMInfoFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        MessageType messageType = MessageType.fromCode(msg.arg1);
        // Codes that map to no type are dropped without a log; known types other than the status
        // update are only logged, together with their payload.
        if (messageType != null) {
            // Only UPDATE_LTM_STATUS refreshes the view.
            if (messageType != MessageType.UPDATE_LTM_STATUS) {
                MainActivity.log(msg.obj +
                        " unknown arg " + messageType +" " + msg.arg1);
                return;
            }
            this.fragment.updateLtmStatusView();
        }
    }
}
