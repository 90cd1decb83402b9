/*
 * Turns a BookMakeRequest reply into BookSelector calls. On success it stores the returned token
 * and book id on the selector and reports them through onDataSaved. On failure it forwards the
 * token, code and message to onDataFailed as they are.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.minenia.lib.BookMakeRequest;

class BookMakeCallback extends BookMakeRequest {
    final BookSelector selector;

    BookMakeCallback(BookSelector selector, Context context, int devFlag) {
        super(context, devFlag);
        this.selector = selector;
    }

    @Override
    protected void onResponse(String token, String bookTemplateId, int bookId) {
        // The new book's id from the response replaces the 0 left by the list search, and this
        // reply's token replaces the one of the earlier list response.
        selector.token = token;
        selector.bookId = bookId;
        // Passes the fields just set, so onDataSaved gets exactly this reply's values.
        selector.onDataSaved(selector.token, selector.bookId);
    }

    @Override
    protected void onError(String token, int errCode, String errMsg) {
        selector.onDataFailed(token, errCode, errMsg);
    }
}
