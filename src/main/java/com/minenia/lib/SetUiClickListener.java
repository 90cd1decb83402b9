package com.minenia.lib;

import android.view.View;

class SetUiClickListener implements View.OnClickListener {
	
	final SetUserInfoFragment owner;

	/**
	 * Keeps the owning fragment so a tap can rerun its validation.
	 */
	SetUiClickListener(SetUserInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The set button runs the owner's input validation, which sends the request.
		owner.validateInput();
	}

}
