/*
 * Routes a click on the take-photo button to the fragment, which starts the camera.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {

    final MemoListFragment fragment;

    TakePhotoClickListener(MemoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.launchCamera();
    }
}
