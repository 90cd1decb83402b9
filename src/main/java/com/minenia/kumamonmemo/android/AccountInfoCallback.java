package com.minenia.kumamonmemo.android;

import com.evrofen.lib.base.ListItemSelectListener;

class AccountInfoCallback implements ListItemSelectListener {
    final AccountFragment fragment;
    private final MainActivity activity;

    AccountInfoCallback(AccountFragment accountfragment, MainActivity mainactivity) {
        super();
        fragment = accountfragment;
        activity = mainactivity;
    }

    /**
     * The selected index is ignored; every selection shows account view state 3 and hides the
     * progress view.
     */
    @Override
    public void onItemSelected(int i) {
        fragment.app.requestQueue.cancelAll("GET_ACCOUNT_INFO");
        fragment.updateView(3);
        activity.progressView.hide();
    }
}
