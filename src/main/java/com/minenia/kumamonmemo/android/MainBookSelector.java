package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.widget.Toast;

class MainBookSelector extends BookSelector {
    final MainActivity activity;

    MainBookSelector(MainActivity activity, Context context, int devFlag) {
        super(context, devFlag);
        this.activity = activity;
    }

    @Override
    protected void onDataSaved(String token, int bookId) {
        // The book is stored before onBookReady, so that step sees the chosen book.
        activity.app.setBook(token, bookId);
        activity.progressView.hide();
        activity.onBookReady();
    }

    @Override
    protected void onDataFailed(String token, int errCode, String errMsg) {
        // Keeps the reply's token, shows the server's message, then closes the screen because no
        // book is available.
        activity.app.saveToken(token, errCode);
        Toast.makeText(activity.getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
