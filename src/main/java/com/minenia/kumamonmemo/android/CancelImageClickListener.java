/*
 * Routes a click on the image cancel button to the fragment, which drops the chosen image and
 * closes the picker box.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class CancelImageClickListener implements View.OnClickListener {

    final MemoListFragment fragment;

    CancelImageClickListener(MemoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.removeImage();
    }
}
