package com.evrofen.lib.base;

/**
 * Overlay Negative ボタン選択時のコールバック
 */
public interface NegativeClickListener {

	/* Negative ボタンクリック時のコールバック */
	void onNegative(int counter);

}
