/*
 * Chip request for the full-picture screen: on success it saves the new token and has the activity
 * download the URL stored under the "original" key of the thumbnail into fileName, showing a
 * downloading notice; on failure it saves the token with the error code and shows a no-picture
 * toast.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.widget.Toast;

import com.minenia.lib.ChipData;
import com.minenia.lib.ChipRequest;
import com.evrofen.lib.base.JsonUtils;

class PictureDownloadCallback extends ChipRequest {
    final FullPictureActivity activity;
    private final String fileName;

    PictureDownloadCallback(FullPictureActivity activity, Context context, int devFlag, String fileName) {
        super(context, devFlag);
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    protected void onChipLoaded(String token, ChipData chipData) {
        // Code 0 marks the token as coming from a successful reply.
        activity.app.saveToken(token, 0);
        String url = JsonUtils.optString(chipData.thumbnail, AppConfig.originalKey);
        activity.downloadPicture(url, fileName, activity.getString(R.string.notify_text_downloading));
    }

    @Override
    protected void onChipFailed(String token, int errCode, String errMsg) {
        activity.app.saveToken(token, errCode);
        Toast.makeText(activity.getApplicationContext(), R.string.error_no_picture, Toast.LENGTH_LONG).show();
    }
}
