/*
 * A LinearLayout that only adds a menuExpanded flag; both constructors pass straight to the
 * superclass, the two-argument one serving inflation from XML.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The balloon of a memo row. MemoItemView tells it whether the row's menu is open.
 */
public class BalloonLayout extends LinearLayout {
	/**
	 * Starts false; nothing in this class reads it.
	 */
	boolean menuExpanded;

	public BalloonLayout(Context context) {
		super(context);
	}

	public BalloonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
