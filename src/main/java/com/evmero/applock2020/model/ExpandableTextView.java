package com.evmero.applock2020.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * A TextView that shows its maxLines (from the layout) while collapsed and all of its lines while
 * expanded. The change between the two runs as an animation of the view's height.
 */
public class ExpandableTextView extends TextView {

    private final int collapsedMaxLines;
    private long animationDuration = 750L;
    private TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();
    private TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();
    private boolean expanded;
    private boolean animating;
    private int collapsedHeight;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedMaxLines = getMaxLines();
    }

    /**
     * Measures the collapsed and the full height, lifts the line limit and grows the view from
     * one to the other. Ignored while expanded or while an animation runs.
     */
    public void expand() {
        if (expanded || animating) {
            return;
        }
        animating = true;
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);
        collapsedHeight = getMeasuredHeight();
        setMaxLines(Integer.MAX_VALUE);
        measure(widthSpec, heightSpec);
        animateHeight(collapsedHeight, getMeasuredHeight(), expandInterpolator, true);
    }

    /**
     * Shrinks the view back to the height it had before expand, then restores the line limit.
     * Ignored while collapsed or while an animation runs.
     */
    public void collapse() {
        if (!expanded || animating) {
            return;
        }
        animating = true;
        animateHeight(getHeight(), collapsedHeight, collapseInterpolator, false);
    }

    private void animateHeight(int from, int to, TimeInterpolator interpolator, final boolean expanding) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // An overshooting interpolator can go below zero, which would read as
                // MATCH_PARENT or WRAP_CONTENT.
                getLayoutParams().height = Math.max(0, (int) animation.getAnimatedValue());
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expanding) {
                    setMaxLines(collapsedMaxLines);
                }
                getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                requestLayout();
                expanded = expanding;
                animating = false;
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(animationDuration);
        animator.start();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Uses the same interpolator for both directions.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        expandInterpolator = interpolator;
        collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }
}
