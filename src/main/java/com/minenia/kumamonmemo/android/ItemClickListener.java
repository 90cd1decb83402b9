/*
 * Tap handler for a memo item: an open menu is closed; otherwise a picture click is reported, only
 * when the thumbnail is visible and a listener is set.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;
import android.widget.ImageView;

class ItemClickListener implements View.OnClickListener
{
	final MemoItemView owner;
	private final ImageView thumbnailView;

	ItemClickListener(MemoItemView owner, ImageView tv) {
		this.owner = owner;
		thumbnailView = tv;
	}

	@Override
	public void onClick(View v) {
		if (owner.expanded) {
			owner.hideMenu(true);
		} else {
			// 画像が表示されていれば画像クリックを通知
			if (thumbnailView.getVisibility() == View.VISIBLE) {
				if (owner.listener != null) {
					owner.listener.onPictureClick(owner);
				}
			}
		}
	}
}
