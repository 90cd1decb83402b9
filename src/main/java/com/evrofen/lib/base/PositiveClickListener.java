package com.evrofen.lib.base;

/**
 * Overlay Positive ボタン選択時のコールバック
 */
public interface PositiveClickListener {

	/* Positive ボタンクリック時のコールバック */
	void onPositive(int counter);
}
