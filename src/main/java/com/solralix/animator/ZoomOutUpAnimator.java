/*
 * Shrinks the target to 10% and moves it 60 pixels down, then up by its bottom coordinate; it
 * stays fully opaque for the first half and fades during the second.
 */
package com.solralix.animator;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomOutUpAnimator extends BaseViewAnimator {
	@Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
            ObjectAnimator.ofFloat(target, "alpha", 1, 1, 0),
            ObjectAnimator.ofFloat(target, "scaleX", 1, 0.475f, 0.1f),
            ObjectAnimator.ofFloat(target, "scaleY", 1, 0.475f, 0.1f),
            ObjectAnimator.ofFloat(target, "translationY", 0, 60, -target.getBottom())
        );
    }
}
