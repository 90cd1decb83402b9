/*
 * Passes a cancel tap to the fragment's callback, whatever view was tapped.
 */
package com.minenia.lib;

import android.view.View;

class CreateCancelClickListener implements android.view.View.OnClickListener {

	/**
	 * The fragment's callback is used without a null check, so it must be set before the first
	 * tap.
	 */
	final CreateAccountFragment fragment;

	CreateCancelClickListener( CreateAccountFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Leaves the decision to the host. No request is cancelled here.
		this.fragment.callback.onCancel();
	}
}
