/*
 * Blocks touch input for itself and all of its children while an overlay is shown. OverlayLayout
 * calls onAccept when it shows and onClose when it hides, and those calls turn the blocking on and
 * off.
 */
package com.evrofen.lib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class BaselayerFrameLayout extends FrameLayout implements
		OverlayActionListener {
	private boolean touchBlocked = false;

	public BaselayerFrameLayout(Context context) {
		super(context);
	}

	public BaselayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning true here takes each touch away from the children, and returning true from
	 * onTouchEvent consumes it. With touchBlocked false, both return false, so touches pass
	 * through as usual.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return touchBlocked;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchBlocked;
	}

	@Override
	public void onAccept() {
		touchBlocked = true;
	}

	@Override
	public void onClose() {
		touchBlocked = false;
	}
}
