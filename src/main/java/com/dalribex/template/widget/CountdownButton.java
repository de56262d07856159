/*
 * Keeps at most one CountDownTimer in timer. A non-null timer means a countdown is running, and
 * idleText holds the text captured when none was running. stopCountdown ends the countdown on
 * finish or when the view leaves its window.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Resend button: startCountdown disables it for 60 seconds, showing the seconds left after its
 * text, then restores the text and enables it again.
 */
public class CountdownButton extends AppCompatTextView {
    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private CountDownTimer timer;
    private CharSequence idleText;

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        // Restarting while running cancels the old timer and keeps the text captured first, so the
        // label never becomes e.g. "Send(57s)(60s)".
        if (timer != null) {
            timer.cancel();
        } else {
            idleText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left gives (59400+999)/1000 = 60, so the first tick shows
                // "(60s)".
                setText(idleText + "(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        }.start();
    }

    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(idleText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the timer from ticking on a view that has left the screen.
        stopCountdown();
        super.onDetachedFromWindow();
    }
}
