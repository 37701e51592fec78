package com.evmero.applock2020.textanimation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Plays the status text animation of the home tabs: the text zooms in from 65% while it fades
 * in (ZoomInAnimator).
 */
public class YoYo {

    // A pivot of this value means the centre of the view.
    private static final float CENTER_PIVOT = Float.MAX_VALUE;

    public static AnimationComposer with() {
        return new AnimationComposer(new ZoomInAnimator());
    }

    public static final class AnimationComposer {

        private final BaseViewAnimator animator;
        private float pivotX = CENTER_PIVOT;
        private float pivotY = CENTER_PIVOT;

        private AnimationComposer(BaseViewAnimator animator) {
            this.animator = animator;
        }

        public AnimationComposer duration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public AnimationComposer repeat(int times) {
            animator.setRepeatCount(times);
            return this;
        }

        public AnimationComposer pivot(float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            animator.setInterpolator(interpolator);
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            animator.addAnimatorListener(listener);
            return this;
        }

        public YoYoString playOn(View target) {
            target.setPivotX(pivotX == CENTER_PIVOT ? target.getMeasuredWidth() / 2f : pivotX);
            target.setPivotY(pivotY == CENTER_PIVOT ? target.getMeasuredHeight() / 2f : pivotY);
            animator.animate(target);
            return new YoYoString(animator, target);
        }
    }

    /**
     * Handle of a playing animation.
     */
    public static final class YoYoString {

        private final BaseViewAnimator animator;
        private final View target;

        private YoYoString(BaseViewAnimator animator, View target) {
            this.animator = animator;
            this.target = target;
        }

        /**
         * Cancels the animation; with reset the view goes back to its plain, fully visible state.
         */
        public void stop(boolean reset) {
            animator.cancel();
            if (reset) {
                animator.reset(target);
            }
        }
    }
}
