/*
 * Account-info loader for AccountFragment: success copies the phone number and email into the
 * fragment and shows view state 1, and an error shows state 2; both save the reply's token with
 * its code, 0 on success, and hide the activity's progress view.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.minenia.lib.AccountData;
import com.minenia.lib.AccountInfoLoader;

class ResponseCallback extends AccountInfoLoader {
    final AccountFragment fragment;
    private final MainActivity activity;

    ResponseCallback(AccountFragment fragment, Context context, int devFlag, MainActivity activity) {
        super(context, devFlag);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    protected void onSuccess(String token, AccountData accountData) {
        fragment.simAccount = accountData.telephoneNumber;
        fragment.emailAccount = accountData.email;
        fragment.app.saveToken(token, 0);
        fragment.updateView(1);
        activity.progressView.hide();
    }

    @Override
    protected void onError(String token, int errCode, String errMsg) {
        fragment.app.saveToken(token, errCode);
        fragment.updateView(2);
        activity.progressView.hide();
    }
}
