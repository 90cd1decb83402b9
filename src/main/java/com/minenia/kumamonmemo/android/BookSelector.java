package com.minenia.kumamonmemo.android;

import android.content.Context;

import com.minenia.lib.BookListData;
import com.minenia.lib.BookListRequest;
import com.minenia.lib.BookMakeRequest;
import com.evrofen.lib.base.LogHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Finds this app's book by template id, creates one when none exists, and reports through
 * onDataSaved or onDataFailed for subclasses.
 */
public class BookSelector {
    String name;
    int bookId;
    private int type;
    private Context context;
    private String themeId;
    private String token;
    private String secret;
    private int pageIndex;
    private BookListRequest listLoader;
    private BookMakeRequest bookLoader;
    private com.android.volley.RequestQueue request;

    public BookSelector(Context context, int type) {
        this.context = context;
        this.type = type;
        listLoader = new BookListCallback(this, context, type);
    }

    public BookSelector configure(String themeid, String token, int pageIndex) {
        this.themeId = themeid;
        this.token = token;
        this.pageIndex = pageIndex;
        // configure must run before startLoading, since the list request gets its parameters here.
        listLoader.setParams(this.themeId, this.token, this.pageIndex);
        return this;
    }

    public void startLoading(com.android.volley.RequestQueue r, String name, String secret) {
        // Request, name and secret are kept for a possible follow-up create-book call.
        this.request = r;
        this.name = name;
        this.secret = secret;
        listLoader.enqueue(r, name, secret);
    }

    final void onBookListLoaded(List list) {
        // Reset so that an earlier result cannot count as found; if several books match, the last
        // one wins.
        this.bookId = 0;
        for (Iterator iterator = ((List<BookListData>) list).iterator(); iterator.hasNext(); ) {
            BookListData booklistdata = (BookListData) iterator.next();
            LogHelper.log("BOOK LIST", (new StringBuilder()).append("tpl:").append(booklistdata.bookTemplateId).append(" id:")
                    .append(booklistdata.bookId).toString());
            if (AppConfig.bookTemplateId.equals(booklistdata.bookTemplateId)) {
                this.bookId = booklistdata.bookId;
            }
        }

        if (bookId > 0) {
            onDataSaved(name, bookId);
        } else {
            showCreateBook();
        }
    }

    // No book with this app's template exists yet, so create one
    private void showCreateBook() {
        bookLoader = new BookTitleCallback(this, context, type);
        // The template id is appId plus "0001": "0020" + "0001" = "00200001", matching the string
        // resource suffixes.
        bookLoader.setParams(themeId, pageIndex, AppConfig.bookTemplateId, 3,
                context.getString(R.string.book_title_00200001),
                context.getString(R.string.book_description_00200001));
        bookLoader.submit(request, name, secret);
    }

    protected void onDataSaved(String s, int i) {
    }

    protected void onDataFailed(String s, int i, String s1) {
    }
}
