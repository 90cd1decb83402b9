/*
 * Handles messages on MainActivity's behalf, turning arg1 codes into progress-view updates and
 * activity calls. It holds the activity only through a weak reference, so a queued message does
 * not keep a finished activity alive, and messages that arrive after it is collected are dropped.
 */
package com.minenia.kumamonmemo.android;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MainActivityHandler extends Handler {
    private final WeakReference<MainActivity> activityRef;

    public MainActivityHandler(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        MainActivity activity = activityRef.get();
        if (activity != null) {
            // arg1 codes: 8 sync done, 0 progress in arg2, negative error, 9 hide progress,
            // refresh the menu and take a share kept at start.
            if (message.arg1 == 8) {
                activity.onSyncCompleted();

            } else if (message.arg1 == 0) {
                activity.progressView.setProgress(message.arg2);
            } else if (message.arg1 < 0) {
                activity.progressView.updateMessage(activity.getString(R.string.error_no_picture));

            } else if (message.arg1 == 9) {
                activity.progressView.hide();
                activity.invalidateOptionsMenu();
                activity.onSyncEnded();
            }
            // Any message may also carry a String in obj; it is applied after the arg1 step, so it
            // replaces the error text set for a negative code.
            String str = (String) message.obj;
            if (str != null)
                activity.progressView.updateMessage(str);
        }
    }


}
