/*
 * Keeps the memo editor and the search field apart. The edit frame hides while the search field
 * has focus, and when focus leaves, the frame returns and the soft keyboard closes.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditFocusChangeListener implements View.OnFocusChangeListener {
    final MemoListFragment fragment;
    EditFocusChangeListener(MemoListFragment fragment) {
        this.fragment = fragment;
    }
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            // 編集フォームをクローズ
            fragment.editFrame.setVisibility(View.GONE);
        }
        else {
            fragment.editFrame.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager)fragment.app.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The input method service can be unavailable, and then only the frame is shown again.
            if( imm  != null ) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
