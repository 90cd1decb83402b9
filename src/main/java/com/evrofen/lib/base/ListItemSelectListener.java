package com.evrofen.lib.base;

/**
 * Overlayに表示された項目が選択された場合のコールバック
 */
public interface ListItemSelectListener {

	/* 項目選択時のコールバックメソッド */
	void onItemSelected(int position);

}
