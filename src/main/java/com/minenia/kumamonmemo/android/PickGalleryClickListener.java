/*
 * Routes a click on the gallery button to the fragment, which opens the image picker and hides the
 * picker box.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class PickGalleryClickListener implements View.OnClickListener {

    final MemoListFragment fragment;

    PickGalleryClickListener(MemoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.pickImage();
    }
}
