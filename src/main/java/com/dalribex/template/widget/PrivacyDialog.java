/*
 * Shows one shared privacy consent dialog at a time, built fresh from a layout on each showDialog
 * call and sized to 80% of the screen width. The message gets two clickable ranges that call
 * onTermsClick and onPrivacyClick on the current listener, and the confirm and cancel buttons call
 * onConfirm and onCancel. content, confirmText and cancelText must be set to non-null strings
 * before showing, as each is checked with isEmpty. Confirm clears the listener while cancel keeps
 * it, and a show requested within 500 ms of a cancel is dropped.
 */
package com.dalribex.template.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalribex.template.R;

public class PrivacyDialog{
    private static PrivacyDialog instance;

    private Dialog dialog;

    public interface OnPrivacyListener {
        public void onConfirm();

        public void onCancel();

        public void onTermsClick();

        public void onPrivacyClick();
    }

    private OnPrivacyListener listener;

    /**
     * title starts as "" while the other texts start null; an empty value keeps the layout text.
     */
    private String title = "";
    private String content ;
    private String confirmText ;
    private String cancelText ;

    /**
     * Set only by the cancel button, in elapsedRealtime milliseconds.
     */
    private long lastDismissTime = 0;

    public static PrivacyDialog getInstance() {
        if (instance == null) {
            synchronized (PrivacyDialog.class) {
                if (instance == null) {
                    instance = new PrivacyDialog();
                }
            }
        }
        return instance;
    }

    public void showDialog(Context context) {

        // An open dialog is dismissed before the 500 ms check, so a dropped call still closes it.
        dismiss();

        if (SystemClock.elapsedRealtime() - lastDismissTime < 500) {
            return;
        }

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.activity_privates_dialog, null, false);


        TextView titleView = (TextView) viewGroup.findViewById(R.id.tv_sava_dialog_title);
        TextView contentView = (TextView) viewGroup.findViewById(R.id.tv_sava_dialog_message);
        TextView cancelView = (TextView) viewGroup.findViewById(R.id.tv_sava_dialog_cancel);
        TextView confirmView = (TextView) viewGroup.findViewById(R.id.tv_sava_dialog_confirg);
        if (!(content.isEmpty())) {
            contentView.setText(content);
        }
        // 两段可点击的链接文字
        SpannableStringBuilder mSpanableStrBuilder = new SpannableStringBuilder(contentView.getText().toString());
        // type 1 selects the terms callback; any other value selects privacy.
        mSpanableStrBuilder.setSpan(new PrivacyLinkSpan(context,1), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSpanableStrBuilder.setSpan(new PrivacyLinkSpan(context,2), 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(mSpanableStrBuilder);
        // LinkMovementMethod is what routes touches on the text to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        if (!(title.isEmpty())) {
            titleView.setText(title);
        }
        if (!(cancelText.isEmpty())) {
            cancelView.setText(cancelText);
        }
        if (!(confirmText.isEmpty())) {
            confirmView.setText(confirmText);
        }
        viewGroup.findViewById(R.id.tv_sava_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog directly, so the field keeps the closed dialog until the next
                // showDialog drops it; the listener stays set for a later show.
                lastDismissTime = SystemClock.elapsedRealtime();
                dialog.dismiss();

                if (listener != null)
                    listener.onCancel();

            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copied before the field is cleared so the callback still runs and may set a new
                // listener.
                OnPrivacyListener current = listener;
                PrivacyDialog.this.dismiss();
                listener = null;

                if (current != null)
                    current.onConfirm();
            }
        });

        // 屏蔽搜索键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                else {
                    return false;
                }
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Not cancelable and not closed by outside touches, so only the two buttons close it.
        dialog.setCancelable(false);
        // The window content is replaced after show, once the AlertDialog has installed its own
        // content during creation.
        dialog.getWindow().setContentView(viewGroup);
        // 将弹出框的大小设置成屏幕的 4/5
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();    // 获取对话框当前的参数值

        layoutParams.width = (int) (display.getWidth() * 0.8);    // 宽度为屏幕宽度的 4/5
        dialog.getWindow().setAttributes(layoutParams);
    }


    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public PrivacyDialog setListener(OnPrivacyListener listener) {
        this.listener = listener;
        return this;
    }

    public PrivacyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PrivacyDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public PrivacyDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public void show(Context context) {
        showDialog(context);
    }

    /**
     * An inner class, so onClick reads the dialog's listener at click time rather than at
     * construction.
     */
    class PrivacyLinkSpan extends ClickableSpan {
        Context context;
        Integer type;

        public PrivacyLinkSpan(Context context, Integer type) {
            this.context = context;
            this.type = type;

        }

        @Override
        public void onClick(@NonNull View view) {
            if (listener != null) {
                if (type == 1){
                    listener.onTermsClick();
                }else{
                    listener.onPrivacyClick();
                }
            }
        }

        /**
         * Draws both links in the blue colour resource and turns off the default underline.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.blue));
            ds.setUnderlineText(false);
        }
    }


}
