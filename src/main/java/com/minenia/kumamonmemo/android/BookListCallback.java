package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.minenia.lib.BookListRequest;

import java.util.List;

class BookListCallback extends BookListRequest {
    final BookSelector selector;

    BookListCallback(BookSelector bookselector, Context context, int i) {
        super(context, i);
        selector = bookselector;
    }

    @Override
    protected void onBookListLoaded(String s, String s1, List list) {
        // Stored first because onBookListLoaded passes selector.name on to onDataSaved or the
        // create-book request.
        selector.name = s;
        selector.onBookListLoaded(list);
    }

    @Override
    protected void onBookListFailed(String s, int i, String s1) {
        // A list failure goes straight to onDataFailed, and no book is created.
        selector.onDataFailed(s, i, s1);
    }
}
