/*
 * When the timer fires, cancels and clears the activity's touch timer and resets its touch count
 * to zero. This runs on the Timer's own background thread, not the UI thread.
 */
package com.velvanix.android.ltmconfigapp;

import java.util.TimerTask;

public final class TouchTimerTask extends TimerTask {

    public final MainActivity activity;

    public TouchTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.log("touch timer end");
        activity.touchTimer.cancel();
        activity.touchTimer = null;
        activity.touchCount = 0;
    }
}
