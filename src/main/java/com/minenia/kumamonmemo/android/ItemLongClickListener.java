/*
 * Long-click handler for the memo text: sets the owner's longPressed flag, then toggles the menu
 * through onLongClick and consumes the event.
 */
package com.minenia.kumamonmemo.android;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener
{
	final MemoItemView owner;

	ItemLongClickListener(MemoItemView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.longPressed = true;
		owner.onLongClick(v);
		return true;
	}
}
