/*
 * Draws RING_COUNT white circles around the centre that grow and fade in a loop.
 * startRippleAnimation starts an endless linear animator that writes its value into phase and asks
 * for a redraw. onDraw turns phase into each ring's radius and alpha. Nothing is drawn before the
 * first start. Detaching cancels the animator and drops it, so a later start builds a fresh one.
 */
package com.dalribex.template.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Frame around the order button that draws rings spreading out from its centre behind the
 * children while the ripple animation runs.
 */
public class RippleAnimationView extends RelativeLayout {
    private static final int RING_COUNT = 3;
    private static final long RING_MILLIS = 3000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // A ViewGroup skips onDraw by default; without this the rings would never be painted.
        setWillNotDraw(false);
    }

    public void startRippleAnimation() {
        // A second call while running returns early, so animators never stack up.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RING_MILLIS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            // The rings are offset by a third of a cycle each: at phase 0.5 they sit at f = 0.5,
            // 0.833 and 0.167.
            float f = (phase + (float) i / RING_COUNT) % 1f;
            // Alpha falls from 100 to 0 as the radius grows from half to all of maxRadius; f = 0.5
            // gives alpha 50 at 0.75 × maxRadius.
            paint.setAlpha((int) (100 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * f), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // The animator is nulled so onDraw stops drawing rings.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
