/*
 * Click handler that finishes the full-picture activity, whichever view was clicked.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final FullPictureActivity activity;

    FinishOnClickListener(FullPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
