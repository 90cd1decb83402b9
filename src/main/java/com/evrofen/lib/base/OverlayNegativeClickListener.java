package com.evrofen.lib.base;

import android.view.View;

/**
 * Negativeボタンクリック時にコールバックする
 */
class OverlayNegativeClickListener implements View.OnClickListener {

	final OverlayLayout overlay; // OverlayLayout隠しクラス

	/**
	 * コンストラクタ
	 * 
	 * @param overlay
	 *            オーバーレイ
	 */
	OverlayNegativeClickListener(OverlayLayout overlay) {
		this.overlay = overlay;
	}

	/* クリック時のイベント処理 */
	@Override
	public void onClick(View view) {

		// hide() runs after the callback, even when negativeListener is null.
		if (overlay.negativeListener != null) {
			overlay.negativeListener.onNegative(overlay.counter);
		}
		overlay.hide();
	}
}
