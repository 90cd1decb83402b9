/*
 * Drives saves and deletes through loader 1. The fragment restarts the loader with a memo clone,
 * onCreateLoader builds a MemoDBSaver for those arguments, and the result bundle reaches
 * onSaveResult. A result with a uri requests sync, collapses the edited item's menu and clears the
 * editor; a result without one shows a save or delete error.
 */
package com.minenia.kumamonmemo.android;

import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

class MemoSaveCallbacks implements LoaderManager.LoaderCallbacks {

    final MemoListFragment fragment;

    MemoSaveCallbacks(MemoListFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoadFinished(Loader loader, Object data) {
        onSaveResult(loader, (Bundle)data);
    }

    public void onLoaderReset( Loader loader) {
    }

    public Loader onCreateLoader(int id, Bundle args) {
        return new MemoDBSaver(fragment.getActivity(), args);
    }

    /**
     * 保存結果のハンドラ
     */
    public void onSaveResult(Loader<Bundle> loader, Bundle resultData)  {
        int errorRes = R.string.error_save_db;
        if(resultData != null) {
            Uri dbURI = (Uri)resultData.getParcelable("uri");
            MemoData memo = (MemoData)resultData.getParcelable("memo");
            // The new flag marks an inserted row, the only case where the list scrolls to its
            // bottom.
            boolean isAppend = resultData.getBoolean("new");
            if(dbURI != null) {
                if(isAppend) {
                    // Posted so the scroll runs later from the list's message queue rather than
                    // inside this callback.
                    fragment.listView.post(new EditorRefreshTask(this));
                }
                fragment.app.requestSync(1, memo, 0L, null);
                // This is the item that onEditClick tagged, or null when a new memo was saved.
                MemoItemView itemView = (MemoItemView)fragment.memoEdit.getTag();
                if(itemView != null) {
                    itemView.hideMenuWithoutNotify(true);
                }
                fragment.resetEditor(itemView);
            }
            else {
                // 同期フラグ-1は削除
                int errorMessage = (memo != null) ? ((memo.syncFlag == -1) ? R.string.error_del_db : R.string.error_save_db) : errorRes;
                Toast.makeText(fragment.app.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
        // Re-enabled on every path, including a null result, which undoes the disabling done by
        // the save click.
        fragment.memoEdit.setEnabled(true);
        fragment.saveButton.setEnabled(true);
        // Each result is handled once: a kept loader would deliver it again to a recreated screen.
        fragment.getLoaderManager().destroyLoader(loader.getId());
    }

}
