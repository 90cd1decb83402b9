/*
 * Two-step back on the full-picture screen: a click while the controls are shown finishes the
 * activity, and any other click only brings the controls back.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class FullPictureBackListener implements View.OnClickListener {
    final FullPictureActivity activity;

    FullPictureBackListener(FullPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.controlsVisible) {
            activity.finish();
        } else {
            activity.showControls();
        }
    }
}
