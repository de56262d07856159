/*
 * Animates progress from fromProgress to toProgress over duration by posting frame to the main
 * handler every 50 ms and interpolating linearly by elapsed time. onDraw paints a faint full ring
 * and an arc of 360 × progress degrees. Every run first calls stop, which bumps the run counter
 * and drops pending frames and the listener, so a new start or complete replaces the one before.
 * Because the listener is cleared before onFinish, each run reports finish at most once.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalribex.template.AppResources;

/**
 * Ring progress of a car command. start runs it for TIMEOUT_MILLIS, calling onStep1 at half
 * time (Bluetooth gives up, the network takes over) and onFinish at the end (timed out).
 * complete fills the ring from where it is within the given time, then calls onFinish.
 */
public class ParticleProgressBar extends View {
    private static final long TIMEOUT_MILLIS = 20 * 1000L;
    private static final long FRAME_MILLIS = 50L;

    public interface ProgressListener {
        void onStep1();

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private ProgressListener listener;
    private float progress;
    private float fromProgress;
    private float toProgress;
    private long startTime;
    private long duration;
    private boolean step1Sent;
    private int run;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };

    public ParticleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(AppResources.ColorRes.unlock_progressbar_progress);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(color);
        trackPaint.setAlpha(60);
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * start stops at 0.99, so a timed-out command leaves the ring just short of full; only
     * complete reaches 1.
     */
    public void start(ViewGroup root, ProgressListener listener) {
        run(0f, 0.99f, TIMEOUT_MILLIS, false, listener);
    }

    public void complete(long millis, ProgressListener listener) {
        // Continues from the current progress; example: from 0.6 over 500 ms the ring fills the
        // remaining 0.4, and onStep1 is skipped.
        run(progress, 1f, millis, true, listener);
    }

    public void stop() {
        // Bumping run lets a frame already in progress see that a callback started, replaced or
        // stopped a run.
        run++;
        handler.removeCallbacks(frame);
        listener = null;
    }

    public void release() {
        stop();
        progress = 0;
        invalidate();
    }

    private void run(float from, float to, long millis, boolean skipStep1, ProgressListener listener) {
        stop();
        this.listener = listener;
        fromProgress = from;
        toProgress = to;
        duration = millis;
        startTime = SystemClock.uptimeMillis();
        // step1Sent starts true for complete, which suppresses onStep1; for start it is false, so
        // onStep1 fires at 10 s.
        step1Sent = skipStep1;
        progress = from;
        invalidate();
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    private void onFrame() {
        int current = run;
        ProgressListener l = listener;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // A duration of zero or less completes on the first frame.
        float fraction = duration <= 0 ? 1f : Math.min(1f, (float) elapsed / duration);
        progress = fromProgress + (toProgress - fromProgress) * fraction;
        invalidate();
        // With the 20,000 ms timeout, onStep1 fires on the first frame whose elapsed time reaches
        // 10,000 ms.
        if (!step1Sent && elapsed >= duration / 2) {
            step1Sent = true;
            if (l != null) {
                l.onStep1();
            }
            // If onStep1 called start, complete or stop, the run counter changed; this stale frame
            // then returns without finishing or posting another frame.
            if (current != run) {
                return;
            }
        }
        if (fraction >= 1f) {
            // Cleared before the call, so a listener that calls start or complete from onFinish
            // keeps its new listener.
            listener = null;
            if (l != null) {
                l.onFinish();
            }
        } else {
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is 1/16 of the smaller side, at least 2 px; example: a 160 px view gives
        // stroke 10 and a 140 px oval, leaving half a stroke of margin on each side.
        float stroke = Math.max(2f, size / 16);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Starts at 12 o'clock (-90°) and sweeps clockwise; at 0.99 it covers 356.4°.
        canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
    }
}
