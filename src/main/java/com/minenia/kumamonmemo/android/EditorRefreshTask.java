/*
 * Scrolls the memo list to its last row, and is posted after a new memo is saved so that the new
 * row comes into view.
 */
package com.minenia.kumamonmemo.android;

class EditorRefreshTask implements Runnable {

    final MemoSaveCallbacks owner;

    EditorRefreshTask(MemoSaveCallbacks owner) {
        this.owner = owner;
    }

    public void run() {
        // 最終行へスクロール
        owner.fragment.listView.setSelection(owner.fragment.adapter.getCount()-1);
    }
}
