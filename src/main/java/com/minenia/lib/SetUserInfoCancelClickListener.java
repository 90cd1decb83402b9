/*
 * Cancel button handler for SetUserInfoFragment that tells the host to cancel, without building or
 * reporting a ResParam.
 */
package com.minenia.lib;

import android.view.View;

class SetUserInfoCancelClickListener implements View.OnClickListener {
	
	final SetUserInfoFragment owner;

	SetUserInfoCancelClickListener(SetUserInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activityCallback.onSetUserInfoCancel();
	}

}
