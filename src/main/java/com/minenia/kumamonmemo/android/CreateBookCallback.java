/*
 * Cancels requests tagged CREATE_BOOK when an entry is selected and finishes the main activity;
 * the position is ignored.
 */
package com.minenia.kumamonmemo.android;

import com.evrofen.lib.base.ListItemSelectListener;

class CreateBookCallback implements ListItemSelectListener {
    final MainActivity activity;

    CreateBookCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.app.requestQueue.cancelAll("CREATE_BOOK");
        activity.finish();
    }
}
