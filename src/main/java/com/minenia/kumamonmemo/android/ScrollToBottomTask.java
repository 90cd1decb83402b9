/*
 * Measures, rounded, how far the editing view's bottom edge reaches below the top of the edit
 * frame; on any overlap it selects the list's last row.
 */
package com.minenia.kumamonmemo.android;

class ScrollToBottomTask implements Runnable {
    final MemoListFragment screen;

    ScrollToBottomTask(MemoListFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        int overlap = (int) ((screen.editingView.getY() + screen.editingView.getHeight()) -
                screen.editFrame.getY() + 0.5F);
        if (overlap > 0) {
            screen.listView.setSelection(screen.adapter.getCount() - 1);
        }
    }
}
