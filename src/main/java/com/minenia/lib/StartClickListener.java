/*
 * Start button handler, wired only in mode 1, that has StartFragment create an account with its
 * app ID and dev flag.
 */
package com.minenia.lib;

import android.view.View;

class StartClickListener implements View.OnClickListener {
	
	final StartFragment owner;

	StartClickListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.createAccount(this.owner.appId, this.owner.devFlag); 
	}

}
