/*
 * Runs a view animation through a nineoldandroids AnimatorSet that is rebuilt on every
 * animate(View) call. The view is first put back at rest, and listeners registered on the old set
 * are carried over to the new one. prepare(View) then fills the new set, and the stored duration
 * and interpolator are applied before it starts. Subclasses must reach the set through
 * getAnimatorAgent() inside prepare, because the set held before animate is replaced.
 */
package com.solralix.animator;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * A view animation built from a nineoldandroids AnimatorSet: subclasses add their animators to
 * getAnimatorAgent() in prepare(View), and animate(View) resets the view, prepares and starts.
 */
public abstract class BaseViewAnimator {

	private static final long DURATION = 1000;

	private AnimatorSet mAnimatorSet;
	private long mDuration = DURATION;
	private Interpolator mInterpolator;

	public BaseViewAnimator() {
		mAnimatorSet = new AnimatorSet();
	}

	public abstract void prepare(View target);

	public void animate(View target) {
		reset(target);
		// A fresh set is built each time so that animators added by an earlier prepare do not pile
		// up. Copying the listeners keeps those added through addAnimatorListener before this
		// call.
		AnimatorSet previous = mAnimatorSet;
		mAnimatorSet = new AnimatorSet();
		if (previous.getListeners() != null) {
			for (Animator.AnimatorListener listener : previous.getListeners()) {
				mAnimatorSet.addListener(listener);
			}
		}
		prepare(target);
		if (mInterpolator != null) {
			mAnimatorSet.setInterpolator(mInterpolator);
		}
		// Set after prepare so that this duration overrides whatever the subclass gave its child
		// animators.
		mAnimatorSet.setDuration(mDuration);
		mAnimatorSet.start();
	}

	/**
	 * Puts the view back at rest (pivots stay as the caller set them).
	 */
	private void reset(View target) {
		ViewHelper.setAlpha(target, 1);
		ViewHelper.setScaleX(target, 1);
		ViewHelper.setScaleY(target, 1);
		ViewHelper.setTranslationX(target, 0);
		ViewHelper.setTranslationY(target, 0);
		ViewHelper.setRotation(target, 0);
		ViewHelper.setRotationY(target, 0);
		ViewHelper.setRotationX(target, 0);
	}

	public BaseViewAnimator setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	public BaseViewAnimator setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
		mAnimatorSet.setInterpolator(interpolator);
		return this;
	}

	public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener listener) {
		mAnimatorSet.addListener(listener);
		return this;
	}

	public void cancel() {
		mAnimatorSet.cancel();
	}

	public AnimatorSet getAnimatorAgent() {
		return mAnimatorSet;
	}
}
