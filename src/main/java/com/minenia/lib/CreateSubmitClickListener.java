/*
 * Forwards each tap on the registration button to the account fragment's submit, whatever view was
 * tapped.
 */
package com.minenia.lib;

import android.view.View;

class CreateSubmitClickListener implements android.view.View.OnClickListener {

	final CreateAccountFragment fragment;

	CreateSubmitClickListener(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * submit validates first and sends only when every check passes.
	 */
	@Override
	public void onClick(View v) {
		// 登録ボタン押下時の処理
		fragment.submit();
	}
}
