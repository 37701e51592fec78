package com.evmero.applock2020.textanimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Base of the view animations played through YoYo. A subclass puts its animators into the agent
 * set in prepare; this class gives them a common duration, repeat count and interpolator and
 * plays them together.
 */
public abstract class BaseViewAnimator {

    private final AnimatorSet mAnimatorSet = new AnimatorSet();
    private long mDuration = 1000;
    private int mRepeatCount;

    public abstract void prepare(View view);

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }

    /**
     * Starts from the view's plain state, so an earlier animation leaves nothing behind.
     */
    public void animate(View target) {
        reset(target);
        prepare(target);
        for (Animator animator : mAnimatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(mRepeatCount);
            }
        }
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    /**
     * Puts back full opacity, scale 1 and no translation or rotation.
     */
    public void reset(View target) {
        target.setAlpha(1f);
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setTranslationX(0f);
        target.setTranslationY(0f);
        target.setRotation(0f);
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Number of extra plays after the first; 0 plays once.
     */
    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimatorSet.setInterpolator(interpolator);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.addListener(listener);
    }
}
