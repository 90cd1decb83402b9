/*
 * Connects the library book-list request to BookSelector: a loaded list first stores the reply's
 * token on the selector and then hands over the books, while a failure is passed unchanged to the
 * selector's onDataFailed hook.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.minenia.lib.BookListData;
import com.minenia.lib.BookListRequest;

import java.util.List;

class BookListCallback extends BookListRequest {
    final BookSelector selector;

    BookListCallback(BookSelector selector, Context context, int devFlag) {
        super(context, devFlag);
        this.selector = selector;
    }

    @Override
    protected void onBookListLoaded(String token, String themeName, List<BookListData> bookList) {
        // Stored first because onBookListLoaded passes selector.token on to onDataSaved or the
        // create-book request.
        selector.token = token;
        selector.onBookListLoaded(bookList);
    }

    @Override
    protected void onBookListFailed(String token, int errCode, String errMsg) {
        // The failure path leaves selector.token as set by startLoading.
        selector.onDataFailed(token, errCode, errMsg);
    }
}
