package com.solralix.animator;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipOutYAnimator extends BaseViewAnimator {

    /**
     * Both run together over the set's duration; at the midpoint the view is edge-on and
     * invisible.
     */
    @Override
    public void prepare(View target) {
        // Flips out to the edge and back, so the view ends at rest and shows the text set when the
        // animation ends.
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY", 0, 90, 0),
                ObjectAnimator.ofFloat(target, "alpha", 1, 0, 1)
        );
    }
}
