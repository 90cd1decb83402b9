package com.evrofen.lib.base;

import android.view.View;

/**
 * Neutralボタンクリック時にコールバックする
 */

class OverlayNeutralClickListener implements View.OnClickListener {

	final OverlayLayout overlay; // OverlayLayout隠しクラス

	/**
	 * コンストラクタ
	 * 
	 * @param overlay
	 *            オーバーレイ
	 */
	OverlayNeutralClickListener(OverlayLayout overlay) {
		this.overlay = overlay;
	}

	/* クリック時のイベント処理 */
	@Override
	public void onClick(View view) {

		// Reports to neutralListener rather than itemSelectListener and does not call hide(), unlike
		// the positive and negative buttons.
		if (overlay.neutralListener != null) {
			overlay.neutralListener.onNeutral(overlay.counter);
		}
	}
}
