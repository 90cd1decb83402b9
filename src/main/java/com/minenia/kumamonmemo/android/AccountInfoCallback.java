/*
 * Cancels pending requests tagged GET_ACCOUNT_INFO when a list entry is selected, switches the
 * fragment to view state 3 and hides the activity's progress view; the position is ignored.
 */
package com.minenia.kumamonmemo.android;

import com.evrofen.lib.base.ListItemSelectListener;

class AccountInfoCallback implements ListItemSelectListener {
    final AccountFragment fragment;
    private final MainActivity activity;

    AccountInfoCallback(AccountFragment fragment, MainActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        fragment.app.requestQueue.cancelAll("GET_ACCOUNT_INFO");
        fragment.updateView(3);
        activity.progressView.hide();
    }
}
