package com.evrofen.lib.base;

/**
 * オーバーレイが表示された場合のアクション
 */
public interface OverlayActionListener {

	/**
	 * Overlay 承諾時
	 */
	public void onAccept();

	/**
	 * Overlay クローズ選択時
	 */
	public void onClose();

}
