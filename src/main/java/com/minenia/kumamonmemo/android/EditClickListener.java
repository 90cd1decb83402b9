/*
 * Forwards a click on a list item's edit button to that item's listener, and does nothing while no
 * listener is set.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final MemoItemView itemView;
    EditClickListener(MemoItemView itemView) {
        this.itemView = itemView;
    }
    public void onClick(View v) {
        if(itemView.listener != null) {
            itemView.listener.onEditClick(itemView);
        }
    }
}
