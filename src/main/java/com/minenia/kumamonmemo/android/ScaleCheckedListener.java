/*
 * Switches the full picture between two modes: checked reloads the memo's image with the flags 1,
 * true, false, shows it CENTER_CROP and starts the hide timer; unchecked reloads with 0, false,
 * false and shows it FIT_CENTER. Each change decodes the image file again at the stored size.
 */
package com.minenia.kumamonmemo.android;

import android.graphics.Point;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evrofen.lib.base.ImageFileUtils;

class ScaleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FullPictureActivity activity;
    private final Point size;

    ScaleCheckedListener(FullPictureActivity activity, Point size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.imageView.setImageBitmap(ImageFileUtils.fitLoadBitmap(activity.memo.imagePath, size.x, size.y, 1, true, false));
            activity.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            activity.startHideTimer();
        } else {
            activity.imageView.setImageBitmap(ImageFileUtils.fitLoadBitmap(activity.memo.imagePath, size.x, size.y, 0, false, false));
            activity.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
