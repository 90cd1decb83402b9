/*
 * Tapping the policy link shows StartFragment's policy panel; it is wired only when a policy URL
 * was given.
 */
package com.minenia.lib;

import android.view.View;

class PolicyShowClickListener implements View.OnClickListener {

	final StartFragment owner;

	PolicyShowClickListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.policyLayout.setVisibility(View.VISIBLE); 
	}

}
