/*
 * Starts a save. It disables the button and the edit box until the result is handled, advances the
 * list background, and copies the typed text into the shared memo before saveMemo runs.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final MemoListFragment fragment;

    SaveClickListener(MemoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.saveButton.setEnabled(false);
        fragment.memoEdit.setEnabled(false);
        fragment.cycleListBackground();
        fragment.memo.text = (fragment.memoEdit.getText() == null) ? null : fragment.memoEdit.getText().toString();
        fragment.saveMemo();
    }
}
