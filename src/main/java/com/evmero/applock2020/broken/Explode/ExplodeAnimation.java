package com.evmero.applock2020.broken.Explode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * Breaks a view group into a grid of pieces that fly apart and fade out. The group's current
 * drawing is copied into a bitmap, the group is hidden, and the pieces are drawn on the overlay
 * of the window's root view until the animation ends. The group stays hidden afterwards; callers
 * remove its window or finish its activity.
 */
public class ExplodeAnimation {

    private final ViewGroup viewGroup;
    private long duration = 1000;
    private int matrix = 10;
    private TimeInterpolator interpolator = new DecelerateInterpolator();

    public ExplodeAnimation(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ExplodeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Number of pieces along each side: matrix x matrix pieces in all.
     */
    public ExplodeAnimation setExplodeMatrix(int matrix) {
        this.matrix = matrix;
        return this;
    }

    public ExplodeAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public void animate() {
        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(), viewGroup.getHeight(), Bitmap.Config.ARGB_8888);
        viewGroup.draw(new Canvas(bitmap));

        View root = viewGroup.getRootView();
        int[] groupLocation = new int[2];
        int[] rootLocation = new int[2];
        viewGroup.getLocationInWindow(groupLocation);
        root.getLocationInWindow(rootLocation);

        final Pieces pieces = new Pieces(bitmap, groupLocation[0] - rootLocation[0], groupLocation[1] - rootLocation[1]);
        pieces.setBounds(0, 0, root.getWidth(), root.getHeight());
        final ViewOverlay overlay = root.getOverlay();
        overlay.add(pieces);
        viewGroup.setVisibility(View.INVISIBLE);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pieces.progress = (float) animation.getAnimatedValue();
                pieces.invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.remove(pieces);
            }
        });
        animator.start();
    }

    /**
     * Draws every piece of the bitmap moved along its own path, as far as progress (0 to 1) says.
     * Each piece moves away from the centre of the group, by up to one and a half times the
     * group's larger side, and shrinks and fades as it goes.
     */
    private class Pieces extends Drawable {
        private final Bitmap bitmap;
        private final Rect[] sources = new Rect[matrix * matrix];
        private final float[] moveX = new float[matrix * matrix];
        private final float[] moveY = new float[matrix * matrix];
        private final RectF target = new RectF();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final int left;
        private final int top;
        private float progress;

        Pieces(Bitmap bitmap, int left, int top) {
            this.bitmap = bitmap;
            this.left = left;
            this.top = top;
            Random random = new Random();
            float cellWidth = bitmap.getWidth() / (float) matrix;
            float cellHeight = bitmap.getHeight() / (float) matrix;
            float reach = Math.max(bitmap.getWidth(), bitmap.getHeight());
            for (int row = 0; row < matrix; row++) {
                for (int column = 0; column < matrix; column++) {
                    int i = row * matrix + column;
                    sources[i] = new Rect((int) (column * cellWidth), (int) (row * cellHeight),
                            (int) ((column + 1) * cellWidth), (int) ((row + 1) * cellHeight));
                    // The direction from the centre, turned by a random angle of up to 0.5 rad.
                    double angle = Math.atan2(sources[i].exactCenterY() - bitmap.getHeight() / 2f,
                            sources[i].exactCenterX() - bitmap.getWidth() / 2f) + (random.nextFloat() - 0.5f);
                    float distance = reach * (0.5f + random.nextFloat());
                    moveX[i] = (float) Math.cos(angle) * distance;
                    moveY[i] = (float) Math.sin(angle) * distance;
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setAlpha((int) (255 * (1f - progress)));
            float scale = 1f - progress / 2f;
            for (int i = 0; i < sources.length; i++) {
                Rect source = sources[i];
                float centerX = left + source.exactCenterX() + moveX[i] * progress;
                float centerY = top + source.exactCenterY() + moveY[i] * progress;
                target.set(centerX - source.width() * scale / 2f, centerY - source.height() * scale / 2f,
                        centerX + source.width() * scale / 2f, centerY + source.height() * scale / 2f);
                canvas.drawBitmap(bitmap, source, target, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
