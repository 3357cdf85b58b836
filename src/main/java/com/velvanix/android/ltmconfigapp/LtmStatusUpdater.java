/*
 * Runs on its own thread and asks the fragment for a status update about every two seconds until
 * updatingLtmStatus is cleared.
 */
package com.velvanix.android.ltmconfigapp;

import android.util.Log;

public final class LtmStatusUpdater implements Runnable {
    public final MainActivity.LTMInfoFragment fragment;

    public LtmStatusUpdater(MainActivity.LTMInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The flag is set here, so clearing it before the thread starts has no effect; an
        // interrupted sleep is logged and the loop goes on.
        fragment.updatingLtmStatus = true;
        while (fragment.updatingLtmStatus) {
            fragment.updateUI("", MessageType.UPDATE_LTM_STATUS);
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                Log.e("Helpers", "EXCEPTION sleep update ltm status " + e.getMessage());
            }
        }
    }
}
