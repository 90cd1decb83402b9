package com.minenia.lib;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	
	final SetUserInfoFragment owner;

	/**
	 * Keeps the owning fragment so a tap can rerun its validation.
	 */
	RetryClickListener(SetUserInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Retry goes back through the owner's input validation step.
		owner.validateInput();
	}

}
