/*
 * Reset button of AccountInfoFragment, which updateUiState shows only when no contact is known; it
 * forwards to onReset.
 */
package com.minenia.lib;

import android.view.View;

class UiResetClickListener implements View.OnClickListener {
	
	final AccountInfoFragment owner;

	UiResetClickListener(AccountInfoFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		this.owner.callback.onReset();
	}

}
