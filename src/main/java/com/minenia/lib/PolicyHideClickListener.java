/*
 * Tapping the policy text hides StartFragment's policy panel; PolicyShowClickListener shows it
 * again.
 */
package com.minenia.lib;

import android.view.View;

class PolicyHideClickListener implements View.OnClickListener {
	
	final StartFragment owner;

	PolicyHideClickListener(StartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.policyLayout.setVisibility(View.GONE); 
	}

}
