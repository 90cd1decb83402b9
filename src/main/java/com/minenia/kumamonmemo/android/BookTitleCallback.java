package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.minenia.lib.BookMakeRequest;

class BookTitleCallback extends BookMakeRequest {
    final BookSelector selector;

    BookTitleCallback(BookSelector bookselector, Context context, int i) {
        super(context, i);
        selector = bookselector;
    }

    @Override
    protected void onResponse(String s, String s1, int i) {
        // The new book's id from the response replaces the 0 left by the list search, and this
        // reply's token replaces the one of the earlier list response.
        selector.name = s;
        selector.bookId = i;
        selector.onDataSaved(selector.name, selector.bookId);
    }

    @Override
    protected void onError(String s, int i, String s1) {
        selector.onDataFailed(s, i, s1);
    }
}
