package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.minenia.lib.AccountData;
import com.minenia.lib.AccountInfoLoader;

/**
 * Handles the account info result; both outcomes refresh the stored token and hide the progress
 * view.
 */
class ResponseCallback extends AccountInfoLoader {
    final AccountFragment fragment;
    private final MainActivity activity;

    ResponseCallback(AccountFragment accountfragment, Context context, int i, MainActivity mainactivity) {
        super(context, i);
        fragment = accountfragment;
        activity = mainactivity;
    }

    @Override
    protected void onSuccess(String s, AccountData accountdata) {
        fragment.simAccount = accountdata.telephoneNumber;
        fragment.phoneAccount = accountdata.email;
        // 0 records a successful token update; onError passes the server's code instead.
        fragment.app.saveToken(s, 0);
        fragment.updateView(1);
        activity.progressView.hide();
    }

    @Override
    protected void onError(String s, int i, String s1) {
        fragment.app.saveToken(s, i);
        // View state 2 is the error state, 1 the success state.
        fragment.updateView(2);
        activity.progressView.hide();
    }
}
