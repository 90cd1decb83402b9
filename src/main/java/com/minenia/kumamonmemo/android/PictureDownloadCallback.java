package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.widget.Toast;

import com.minenia.lib.ChipData;
import com.minenia.lib.ChipRequest;
import com.evrofen.lib.base.JsonUtils;

/**
 * Fetches chip data for the picture, then downloads its original image into fileName.
 */
class PictureDownloadCallback extends ChipRequest {
    final FullPictureActivity activity;
    private final String fileName;

    PictureDownloadCallback(FullPictureActivity fullpictureactivity, Context context, int i, String s) {
        super(context, i);
        activity = fullpictureactivity;
        fileName = s;
    }

    @Override
    protected void onChipLoaded(String s, ChipData chipdata) {
        // 0 records a successful token update; onChipFailed passes the error code instead.
        activity.app.saveToken(s, 0);
        // Reads the "original" entry from the chip's image JSON.
        String s1 = JsonUtils.optString(chipdata.thumbnail, AppConfig.originalKey);
        activity.downloadPicture(s1, fileName, activity.getString(R.string.notify_text_downloading));
    }

    @Override
    protected void onChipFailed(String s, int i, String s1) {
        activity.app.saveToken(s, i);
        // Any chip failure shows a no-picture message, and nothing is downloaded.
        Toast.makeText(activity.getApplicationContext(), R.string.error_no_picture, Toast.LENGTH_LONG).show();
    }
}
