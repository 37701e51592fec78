/*
 * Builds a zoom-in entrance for a view: the base animator's agent plays scale X and Y from 0.65 to
 * 1 and alpha from 0 to 1 at the same time.
 */
package com.evmero.applock2020.textanimation;

import android.animation.ObjectAnimator;
import android.view.View;

public class ZoomInAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.65f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.65f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        );
    }
}
