package com.dalribex.template.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60 s wait after a verification code is sent: the send button is disabled and counts down,
 * then gets its text back and can be tapped again.
 */
public class SendCodeCountDown {

    private static final long WAIT_MILLIS = 60 * 1000L;

    private final TextView sendView;
    private final CharSequence sendText;
    private final CountDownTimer timer;

    public SendCodeCountDown(TextView view) {
        this.sendView = view;
        this.sendText = view.getText();
        timer = new CountDownTimer(WAIT_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
    }

    public SendCodeCountDown start() {
        sendView.setEnabled(false);
        timer.start();
        return this;
    }

    public void cancel() {
        timer.cancel();
        reset();
    }

    private void reset() {
        sendView.setText(sendText);
        sendView.setEnabled(true);
    }
}
