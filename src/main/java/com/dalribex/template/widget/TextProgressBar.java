/*
 * Draws the normal bar and then a dark 12sp label centred over it. setText stores a label that
 * replaces the percentage. setProgress clears that label, so the next draw shows the percentage
 * again.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a centred label: the percentage, or the text given to setText
 * until the progress is set again.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Passes the horizontal style as the default style attribute, so the bar is horizontal
        // unless the layout overrides it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Multiplying by scaledDensity turns 12 into sp pixels that follow the user's font scale.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public synchronized void setProgress(int progress) {
        text = null;
        super.setProgress(progress);
        invalidate();
    }

    public synchronized void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = text;
        if (label == null) {
            // Integer division truncates, so progress 2 of max 3 shows 66%. A max of 0 shows 0%
            // instead of dividing by zero.
            label = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
        // vertically on the bar.
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
