/*
 * Handles the completion message's OK button by passing the fragment's stored resParam to the
 * host's onConfirmed callback.
 */
package com.minenia.lib;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final CreateAccountFragment fragment;

	ConfirmClickListener(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// 呼び出し元に結果を戻す
		this.fragment.callback.onConfirmed(this.fragment.resParam);

	}

}
