/*
 * Puts StartActivity's overlay back in its waiting layout, with the progress bar and cancel button
 * visible and the message and OK hidden, then hides the overlay and re-enables the content.
 */
package com.minenia.lib;

import android.view.View;

class StartResetClickListener implements View.OnClickListener {
	
	final StartActivity owner;

	StartResetClickListener(StartActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.overlayLayout.setVisibility(View.GONE);
		owner.messageView.setVisibility(View.GONE);
		owner.okButton.setVisibility(View.GONE);
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.cancelButton.setVisibility(View.VISIBLE);
		owner.contentLayout.setEnabled(true);
	}
	
}
