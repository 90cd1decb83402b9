package com.evrofen.lib.base;

import android.view.View;

/**
 * Positiveボタンクリック時にコールバックする
 */

class OverlayPositiveClickListener implements View.OnClickListener {

	final OverlayLayout overlay; // OverlayLayout隠しクラス

	/**
	 * コンストラクタ
	 * 
	 * @param overlay
	 *            オーバーレイ
	 */
	OverlayPositiveClickListener(OverlayLayout overlay) {
		this.overlay = overlay;
	}

	/* クリック時のイベント処理 */
	@Override
	public void onClick(View view) {

		// hide() runs after the callback, whether or not itemSelectListener is set.
		if (overlay.itemSelectListener != null) {
			overlay.itemSelectListener.onItemSelected(overlay.counter);
		}
		overlay.hide();
	}
}
