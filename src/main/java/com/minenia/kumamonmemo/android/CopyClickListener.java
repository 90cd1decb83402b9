/*
 * Forwards a click on a list item's copy button to that item's listener, and does nothing while no
 * listener is set.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
    final MemoItemView itemView;
    CopyClickListener(MemoItemView itemView) {
        this.itemView = itemView;
    }
    public void onClick(View v) {
        if(itemView.listener != null) {
            itemView.listener.onCopyClick(itemView);
        }
    }
}
