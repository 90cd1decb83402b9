package com.evrofen.lib.base;

/**
 * Overlay Neutral ボタン選択時のコールバック
 */
public interface NeutralClickListener {

	/* Neutral ボタンクリック時のコールバック */
	void onNeutral(int counter);
}
