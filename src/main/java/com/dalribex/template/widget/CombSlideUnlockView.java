/*
 * Draws a rounded track with a centred hint and a thumb whose width equals the view height, placed
 * at thumbOffset. A drag can only start on the thumb. Touch moves then clamp thumbOffset between 0
 * and maxOffset. On release the view decides whether to unlock, resets, and only then calls the
 * listener. The listener only ever receives true; an early release or a cancel calls nothing.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide-to-unlock bar: the thumb is dragged from the left end; released at the right end it
 * reports onSlideUnlock(true) and goes back to the start, released earlier it just goes back.
 */
public class CombSlideUnlockView extends View {
    private static final String HINT = "向右滑动开锁";

    public interface OnUnlockListener {
        void onSlideUnlock(boolean unlock);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private OnUnlockListener onUnlockListener;
    private float thumbOffset;
    private float downX;
    private boolean dragging;

    public CombSlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#e5e5e5"));
        thumbPaint.setColor(Color.parseColor("#00b578"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnUnlock(OnUnlockListener onUnlockListener) {
        this.onUnlockListener = onUnlockListener;
    }

    /**
     * Puts the thumb back at the start.
     */
    public void reset() {
        dragging = false;
        thumbOffset = 0;
        invalidate();
    }

    /**
     * The thumb is as wide as the view is tall; example: a 300×48 view gives a 48-pixel thumb and
     * maxOffset 252.
     */
    private float thumbWidth() {
        return getHeight();
    }

    private float maxOffset() {
        // Clamped at 0 for views narrower than they are tall; a maxOffset of 0 can never unlock.
        return Math.max(0, getWidth() - thumbWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact parent height is used as given; otherwise the height is 48 dp, e.g. 144 px at
        // density 3.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent (ascent is negative) centres the text vertically
        // on the track.
        canvas.drawText(HINT, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
        rect.set(thumbOffset, 0, thumbOffset + thumbWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts off the thumb returns false, so the rest of that gesture is
                // not delivered to this view.
                dragging = event.getX() >= thumbOffset && event.getX() <= thumbOffset + thumbWidth();
                // downX keeps the finger's position within the thumb so the thumb does not jump.
                // Example: touch at x=20 with the thumb at 0, then move to x=120, and thumbOffset
                // becomes 100.
                downX = event.getX() - thumbOffset;
                if (dragging) {
                    // Stops the parent, such as a scrolling container, from taking over a drag
                    // once it has started on the thumb.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbOffset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Unlock needs at least 90% of the travel; with maxOffset 252, thumbOffset must
                // reach 226.8.
                boolean unlocked = dragging && maxOffset() > 0 && thumbOffset >= maxOffset() * 0.9f;
                // Resetting before the callback leaves the thumb at the start whatever the
                // listener does.
                reset();
                if (unlocked && onUnlockListener != null) {
                    onUnlockListener.onSlideUnlock(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns the thumb without notifying the listener.
                reset();
                return true;
        }
        return true;
    }
}
