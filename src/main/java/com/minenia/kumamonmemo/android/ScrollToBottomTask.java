package com.minenia.kumamonmemo.android;

/**
 * Jumps the list to its last row when the editing view's bottom reaches below the edit frame's
 * top.
 */
class ScrollToBottomTask implements Runnable {
    final MemoListFragment screen;

    ScrollToBottomTask(MemoListFragment memolistfragment) {
        super();
        screen = memolistfragment;
    }

    @Override
    public void run() {
        int i = 0;
        // Rounded distance, e.g. 300 + 120 - 400.4 + 0.5 = 20.1, truncated to 20.
        int j = (int) ((screen.editingView.getY() + (float) screen.editingView.getHeight()) -
                screen.editFrame.getY() + 0.5F);
        // Only a positive overlap scrolls, to the last adapter row.
        if (j > i) {
            screen.listView.setSelection(screen.adapter.getCount() - 1);
        }
    }
}
