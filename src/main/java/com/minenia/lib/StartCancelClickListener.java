/*
 * Cancels every queued request tagged START_REQUEST, then hides StartActivity's overlay and
 * re-enables its content layout.
 */
package com.minenia.lib;

import android.view.View;

class StartCancelClickListener implements View.OnClickListener {
	
	final StartActivity owner;

	StartCancelClickListener(StartActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.requestQueue.cancelAll("START_REQUEST");
		owner.overlayLayout.setVisibility(View.GONE);
		owner.contentLayout.setEnabled(true);
	}

}
