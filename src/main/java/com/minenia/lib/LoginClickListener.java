/*
 * Login button handler that forwards StartFragment's current mode to the host's onLoginRequested.
 */
package com.minenia.lib;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	
	final StartFragment owner;

	LoginClickListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.callback.onLoginRequested(this.owner.mode); 
	}

}
