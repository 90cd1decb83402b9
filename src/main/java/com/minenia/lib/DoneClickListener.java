/*
 * Done button handler that reports the ResParam last stored on SetUserInfoFragment, such as the
 * one set after an email change.
 */
package com.minenia.lib;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	
	final SetUserInfoFragment owner;

	DoneClickListener(SetUserInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activityCallback.onSetUserInfoResult(owner.resParam);
	}

}
