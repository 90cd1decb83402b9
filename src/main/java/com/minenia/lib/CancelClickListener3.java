package com.minenia.lib;

import android.view.View;

class CancelClickListener3 implements android.view.View.OnClickListener {

	final CreateAccountFragment fragment;

	CancelClickListener3( CreateAccountFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Leaves the decision to the host. No request is cancelled here.
		this.fragment.callback.onCancel();
	}
}
