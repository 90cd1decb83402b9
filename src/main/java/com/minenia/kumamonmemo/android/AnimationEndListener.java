/*
 * Adapts one MemoItemView's animation to its edit callback. Only the end event acts: it hands that
 * row to its listener's onEditStart, so editing starts after the animation has finished, not while
 * it plays.
 */
package com.minenia.kumamonmemo.android;

import android.view.animation.Animation;

/**
 * Ends the menu's open animation: the row's listener then starts editing with that row.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final MemoItemView owner;

    AnimationEndListener(MemoItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A row may have no listener; the animation then ends without starting an edit.
        if (owner.listener != null) {
            owner.listener.onEditStart(owner);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
