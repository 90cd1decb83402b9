/*
 * When run, hides the full-picture controls; it is posted to the activity's handler by
 * HideControlsTimerTask.
 */
package com.minenia.kumamonmemo.android;

class HideControlsRunnable implements Runnable {
    final HideControlsTimerTask task;

    HideControlsRunnable(HideControlsTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.setControlsVisible(false);
    }
}
