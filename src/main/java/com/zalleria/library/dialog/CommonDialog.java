package com.zalleria.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.library.util.DeviceInfo;

/**
 * The app's message box: an optional title, a message, an optional "call" button, and a row with a
 * negative (left) and a positive (right) button. A button shows once it is set; tapping any button
 * closes the dialog and then runs its listener.
 */
public class CommonDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private static final int TEXT_DARK = 0xFF333333;
    private static final int NEGATIVE_COLOR = 0xFF666666;
    private static final int POSITIVE_COLOR = 0xFF1E88E5;

    private final TextView titleView;
    private final TextView messageView;
    private final TextView callButton;
    private final View buttonDivider;
    private final LinearLayout buttonRow;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setTextColor(TEXT_DARK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(TEXT_DARK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad + dp(8), pad, pad + dp(8));
        root.addView(messageView);

        callButton = button(context, "拨打客服电话", POSITIVE_COLOR);
        callButton.setVisibility(View.GONE);
        root.addView(callButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFE0E0E0);
        root.addView(buttonDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = button(context, "取消", NEGATIVE_COLOR);
        positiveButton = button(context, "确定", POSITIVE_COLOR);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttonRow.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttonRow.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttonRow);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A dialog with title and message, a positive button confirmText and a negative button
     * cancelText; an empty title or button text leaves that part out.
     */
    public CommonDialog(Context context, String title, String message, String confirmText, String cancelText,
                        OnConfirmListener onConfirm, OnConfirmListener onCancel) {
        this(context);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        setMessage(message);
        if (!TextUtils.isEmpty(confirmText)) {
            setPositiveButton(confirmText, onConfirm);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            setNegativeButton(cancelText, onCancel);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** Aligns the message text, e.g. Gravity.LEFT (3) for a multi-line message. */
    public void setContentGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    public void setNegativeButton(String text, OnConfirmListener listener) {
        setNegativeButton(text, 0, listener);
    }

    /** Shows the left button; a null text keeps the current one, colorRes 0 keeps the colour. */
    public void setNegativeButton(String text, int colorRes, OnConfirmListener listener) {
        bindButton(negativeButton, text, colorRes, listener);
    }

    public void setPositiveButton(String text, OnConfirmListener listener) {
        setPositiveButton(text, 0, listener);
    }

    /** Shows the right button; a null text keeps the current one, colorRes 0 keeps the colour. */
    public void setPositiveButton(String text, int colorRes, OnConfirmListener listener) {
        bindButton(positiveButton, text, colorRes, listener);
    }

    /** Shows or hides the whole row of negative and positive buttons. */
    public void setButtonVisibility(int visibility) {
        buttonRow.setVisibility(visibility);
        buttonDivider.setVisibility(visibility);
    }

    /** Shows or hides the negative (left) button alone. */
    public void setCancelButtonVisibility(int visibility) {
        negativeButton.setVisibility(visibility);
    }

    /** Shows the "call" button, which runs listener; it stays visible when the button row is hidden. */
    public void setCallListener(OnConfirmListener listener) {
        bindButton(callButton, null, 0, listener);
    }

    private void bindButton(TextView button, String text, int colorRes, final OnConfirmListener listener) {
        if (text != null) {
            button.setText(text);
        }
        if (colorRes != 0) {
            button.setTextColor(getContext().getResources().getColor(colorRes));
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        TypedValue ripple = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
            button.setBackgroundResource(ripple.resourceId);
        }
        return button;
    }

    private int dp(int value) {
        return DeviceInfo.dipToPx(getContext(), value);
    }
}
