/*
 * Swaps the memo balloon's background on touch: pressed on down, and on up or cancel the selector
 * for the current status, status 1 getting the ok selector. Returns false so click handling still
 * runs.
 */
package com.minenia.kumamonmemo.android;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener
{
	final MemoItemView owner;

	ItemTouchListener(MemoItemView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				owner.balloon.setBackgroundResource(R.drawable.fukidashi_press);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// After a long press the flag is cleared and that up event consumed, so the
				// balloon keeps the pressed look showMenu set.
				if (owner.longPressed) {
					owner.longPressed = false;
					return true;
				}
				if (owner.status == 1) {
					owner.balloon.setBackgroundResource(R.drawable.fukidashi_ok_selector);
				} else {
					owner.balloon.setBackgroundResource(R.drawable.fukidashi_selector);
				}
				break;
			default:
				break;
		}

		return false;
	}
}
