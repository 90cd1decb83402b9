/*
 * Finds the user's book for this app's template, creating one when none exists, and reports the id
 * through hooks that subclasses override. configure must run before startLoading so that the list
 * request carries the ids and theme; startLoading also keeps the queue, token and tag, which a
 * create-book request reuses. The list reply arrives through BookListCallback in onBookListLoaded,
 * which either calls onDataSaved at once or submits a BookMakeCallback request.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.minenia.lib.BookListData;
import com.minenia.lib.BookListRequest;
import com.minenia.lib.BookMakeRequest;
import com.evrofen.lib.base.LogHelper;

import java.util.List;

public class BookSelector {
    String token;
    int bookId;
    private int devFlag;
    private Context context;
    private String mineniaId;
    private String lookMineniaId;
    private String tag;
    private int themeId;
    private BookListRequest listLoader;
    private BookMakeRequest bookMaker;
    private RequestQueue requestQueue;

    public BookSelector(Context context, int devFlag) {
        this.context = context;
        this.devFlag = devFlag;
        listLoader = new BookListCallback(this, context, devFlag);
    }

    public BookSelector configure(String mineniaId, String lookMineniaId, int themeId) {
        this.mineniaId = mineniaId;
        this.lookMineniaId = lookMineniaId;
        this.themeId = themeId;
        listLoader.setParams(this.mineniaId, this.lookMineniaId, this.themeId);
        return this;
    }

    public void startLoading(RequestQueue requestQueue, String token, String tag) {
        // The queue, token and tag are kept for a possible follow-up create-book call.
        this.requestQueue = requestQueue;
        this.token = token;
        this.tag = tag;
        listLoader.enqueue(requestQueue, token, tag);
    }

    final void onBookListLoaded(List<BookListData> list) {
        // Reset so that a list without a match yields 0 even after an earlier load found a book;
        // with several matches the last one wins, and an empty list leads to createBook.
        this.bookId = 0;
        for (BookListData book : list) {
            LogHelper.log("BOOK LIST", "tpl:" + book.bookTemplateId + " id:" + book.bookId);
            if (AppConfig.bookTemplateId.equals(book.bookTemplateId)) {
                this.bookId = book.bookId;
            }
        }

        // Only a positive id counts as found; 0 or less falls through to creating a book.
        if (bookId > 0) {
            onDataSaved(token, bookId);
        } else {
            createBook();
        }
    }

    // No book with this app's template exists yet, so create one
    private void createBook() {
        bookMaker = new BookMakeCallback(this, context, devFlag);
        bookMaker.setParams(mineniaId, themeId, AppConfig.bookTemplateId, 3,
                context.getString(R.string.book_title_00200001),
                context.getString(R.string.book_description_00200001));
        // Relies on the ids and theme from configure and on the queue, token and tag kept by
        // startLoading.
        bookMaker.submit(requestQueue, token, tag);
    }

    protected void onDataSaved(String token, int bookId) {
    }

    protected void onDataFailed(String token, int errCode, String errMsg) {
    }
}
