/*
 * Loader callbacks for the full-picture screen: every loader created is a MemoDBSaver built from
 * the activity and the given bundle, and a null result when it finishes shows a long error toast.
 */
package com.minenia.kumamonmemo.android;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.widget.Toast;

class FullPictureLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final FullPictureActivity activity;

    FullPictureLoaderCallbacks(FullPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        showLoadError(loader, (Bundle) obj);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new MemoDBSaver(activity, bundle);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Any non-null bundle counts as success and shows nothing; the toast uses the application
     * context.
     */
    public void showLoadError(Loader loader, Bundle bundle) {
        if (bundle == null)
            Toast.makeText(activity.app.getApplicationContext(), R.string.error_save_db, Toast.LENGTH_LONG).show();
    }
}
