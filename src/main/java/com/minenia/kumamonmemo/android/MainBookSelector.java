package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.widget.Toast;

class MainBookSelector extends BookSelector {
    final MainActivity activity;

    MainBookSelector(MainActivity mainactivity, Context context, int i) {
        super(context, i);
        activity = mainactivity;
    }

    @Override
    protected void onDataSaved(String s, int i) {
        // The book is stored before onBookReady, so that step sees the chosen book.
        activity.app.setBook(s, i);
        activity.progressView.hide();
        activity.onBookReady();
    }

    @Override
    protected void onDataFailed(String s, int i, String s1) {
        // Keeps the reply's token s, shows the server's message s1, then closes the screen because
        // no book is available.
        activity.app.saveToken(s, i);
        Toast.makeText(activity.getApplicationContext(), s1, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
