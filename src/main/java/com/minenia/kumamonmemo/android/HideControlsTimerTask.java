/*
 * Runs on the Timer's thread and only posts HideControlsRunnable to the activity's handler, so the
 * controls are changed on that handler's thread.
 */
package com.minenia.kumamonmemo.android;

import java.util.TimerTask;

class HideControlsTimerTask extends TimerTask {
    final FullPictureActivity activity;

    HideControlsTimerTask(FullPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new HideControlsRunnable(this));
    }
}
