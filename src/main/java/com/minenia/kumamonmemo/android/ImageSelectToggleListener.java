/*
 * Toggles the image picker box under the camera button. Opening it lights the camera icon and
 * shows the cancel button only when the memo already has an image, and closing it restores the off
 * icon.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class ImageSelectToggleListener implements View.OnClickListener {

    final MemoListFragment fragment;

    ImageSelectToggleListener(MemoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if(fragment.imageSelectBox.getVisibility() == View.GONE) {
            fragment.cameraButton.setImageResource(R.drawable.ic_camera_on);
            fragment.cancelImageButton.setVisibility((fragment.memo.imagePath != null) ? View.VISIBLE : View.GONE);
            fragment.imageSelectBox.setVisibility(View.VISIBLE);
        }
        else {
            fragment.cameraButton.setImageResource(R.drawable.ic_camera_off);
            fragment.imageSelectBox.setVisibility(View.GONE);
        }
    }
}
