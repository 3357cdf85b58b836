package com.velvanix.android.ltmconfigapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LtmInfoHandler extends Handler {
    public final MainActivity.LTMInfoFragment fragment;

    public LtmInfoHandler(MainActivity.LTMInfoFragment paramLTMInfoFragment, Looper paramLooper) {
        super(paramLooper);
        this.fragment = paramLTMInfoFragment;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        // Codes that MessageType does not know give null and are dropped without logging.
        MessageType messageType = MessageType.fromCode(paramMessage.arg1);
        if (messageType != null) {
            // Only UPDATE_LTM_STATUS refreshes the view.
            if (messageType != MessageType.UPDATE_LTM_STATUS) {
                MainActivity.log(paramMessage.obj +
                        " unknown arg " + messageType +" " + paramMessage.arg1);
                return;
            }
            this.fragment.updateLtmStatusView();
        }
    }
}
