/*
 * Close button of AccountInfoFragment, forwarding to the host's AccountInfoCallback.onClose and
 * doing nothing else.
 */
package com.minenia.lib;

import android.view.View;

class UiCloseClickListener implements View.OnClickListener {
	
	final AccountInfoFragment owner;

	UiCloseClickListener(AccountInfoFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		this.owner.callback.onClose();
	}

}
