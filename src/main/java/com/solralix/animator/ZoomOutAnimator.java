/*
 * Fades the target out while it shrinks through 30% to nothing on both axes, with all three
 * animations played together.
 */
package com.solralix.animator;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomOutAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0, 0),
                ObjectAnimator.ofFloat(target, "scaleX", 1, 0.3f, 0),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 0.3f, 0)
        );
    }
}
