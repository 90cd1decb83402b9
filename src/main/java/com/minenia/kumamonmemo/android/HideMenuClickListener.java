/*
 * Click listener that closes its MemoItemView's menu with animation, which also reports onEditEnd.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class HideMenuClickListener implements View.OnClickListener
{
	final MemoItemView owner;

	HideMenuClickListener(MemoItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.hideMenu(true);
	}
}
