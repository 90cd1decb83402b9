package com.evrofen.lib.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * 画面表示されたリスト要素が選択された時のイベント処理を行う
 */

class OverlayListItemClickListener implements AdapterView.OnItemClickListener {

	final OverlayLayout overlay; // OverlayLayout隠しクラス

	/**
	 * コンストラクタ
	 * 
	 * @param overlay
	 *            オーバーレイ
	 */
	OverlayListItemClickListener(OverlayLayout overlay) {
		this.overlay = overlay;
	}

	/* 要素選択時のイベント処理 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The selection is passed on before hide() runs; itemSelectListener must be set.
		overlay.itemSelectListener.onItemSelected(position);
		overlay.hide();
	}

}
