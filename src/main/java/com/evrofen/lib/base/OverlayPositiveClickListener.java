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

		// hide() runs after the callback, whether or not dataSource is set.
		if (overlay.dataSource != null) {
			overlay.dataSource.onItemSelected(overlay.counter);
		}
		overlay.hide();
	}
}
