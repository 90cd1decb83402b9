/*
 * Passes the start fragment's mode, read at the moment of the tap, to its callback's
 * onCreateRequested.
 */
package com.minenia.lib;

import android.view.View;

class CreateRequestClickListener implements View.OnClickListener {
	
	final StartFragment owner;

	CreateRequestClickListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Account creation is left to the host, which receives the current mode.
		this.owner.callback.onCreateRequested(this.owner.mode); 
	}

}
