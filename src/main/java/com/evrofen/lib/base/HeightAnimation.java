/*
 * Animates a view's height by writing a new layout height on each frame and requesting a fresh
 * layout.
 */
package com.evrofen.lib.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Viewの高さを変えるためのアニメーション
 *
 */
public class HeightAnimation extends Animation {
	int startHeight;
	int endHeight;
	View view;

	/**
	 * アニメーションの設定
	 *
	 * @param view
	 * @param startHeight
	 * @param endHeight
	 * @param duration
	 */
	public HeightAnimation(View view, int startHeight, int endHeight,
			long duration) {
		this.view = view;
		this.endHeight = endHeight;
		this.startHeight = startHeight;
		setDuration(duration);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// Linear interpolation between the two heights: start 100, end 300 and interpolatedTime
		// 0.5 give 200.
		int newHeight = (int) (startHeight + ((endHeight - startHeight) * interpolatedTime));
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		// Passes the current width of the view's parent instead of the parentWidth argument. The
		// view must have a parent when the animation starts.
		super.initialize(width, height, ((View) view.getParent()).getWidth(),
				parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		// Reports that the animation changes the view's bounds, since each frame changes its
		// height.
		return true;
	}
}
