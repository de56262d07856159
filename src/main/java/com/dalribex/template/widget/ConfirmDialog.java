/*
 * Shows one shared confirm dialog at a time, built fresh from a layout on each showDialog call and
 * sized to 80% of the screen width. Callers configure it through chained setters on the instance
 * from getInstance and then call show or showDialog; a dialog still open is dismissed first. The
 * left button calls onConfirm and the right button onCancel, and either click clears the listener,
 * so a listener must be set again before each show. A show requested within 500 ms of a
 * left-button click is dropped.
 */
package com.dalribex.template.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalribex.template.R;

/**
 * Process-wide single confirm dialog; the text setters keep their values between shows, so each
 * caller should set all texts.
 */
public class ConfirmDialog{
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static ConfirmDialog instance;

    private Dialog dialog;

    public interface OnConfirmListener{
        public void onConfirm();
        public void onCancel();
    }

    private OnConfirmListener listener;

    private String title = "";
    /**
     * content, rightText and leftText start as null; showDialog keeps the layout text for any of
     * them that is null or empty.
     */
    private String content ;
    private String rightText ;
    private String leftText ;

    /**
     * Set only by the left button, in elapsedRealtime milliseconds; the initial 0 lets the first
     * show through.
     */
    private long lastDismissTime = 0;

    public static ConfirmDialog getInstance()
    {
        if (instance == null)
        {
            synchronized (ConfirmDialog.class)
            {
                if (instance == null)
                {
                    instance = new ConfirmDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without showing when less than 500 ms have passed since the last left-button click,
     * e.g. a click at 10000 ms and a call at 10300 ms gives 300 < 500; the previous dialog is
     * already dismissed by then.
     */
    public void showDialog(Context context)
    {

        dismiss();

        if (SystemClock.elapsedRealtime() - lastDismissTime < 500)
        {
            return;
        }

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.qx_dialog, null,false);



        TextView titleView = (TextView) viewGroup.findViewById(R.id.tv_title);
        TextView contentView = (TextView) viewGroup.findViewById(R.id.tv_content);
        TextView leftView = (TextView) viewGroup.findViewById(R.id.btn_left);
        TextView rightView = (TextView) viewGroup.findViewById(R.id.btn_right);
        // title starts as "" rather than null, so it needs no null check; a null passed to
        // setTitle would throw here.
        if (!(title.isEmpty())) {
            titleView.setText(title);
        }
        if (content != null && !(content.isEmpty())) {
            contentView.setText(content);
        }
        if (leftText != null && !(leftText.isEmpty())) {
            leftView.setText(leftText);
        }
        if (rightText != null && !(rightText.isEmpty())) {
            rightView.setText(rightText);
        }
        leftView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The time is stored before dismissing so the 500 ms guard in showDialog applies
                // from this click.
                lastDismissTime = SystemClock.elapsedRealtime();
                // The listener is copied before the field is cleared, so the callback still runs
                // and may set a new listener without it being wiped.
                OnConfirmListener current = listener;
                dismiss();
                listener = null;

                if (current != null)
                    current.onConfirm();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Unlike the left button, this path does not record lastDismissTime, so a new show
                // is not delayed after a cancel.
                OnConfirmListener current = listener;
                dismiss();
                listener = null;

                if (current != null)
                    current.onCancel();

            }
        });
        // 屏蔽搜索键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }) ;
        // A transparent window background leaves only the inflated view visible.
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


    /**
     * Can be called with no dialog open; it drops the reference so the next showDialog builds a
     * new dialog.
     */
    public void dismiss()
    {
        if (dialog != null)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Setters return this so calls can be chained before show.
     */
    public ConfirmDialog setListener(OnConfirmListener listener)
    {
        this.listener = listener;
        return this;
    }
    public ConfirmDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }
    public ConfirmDialog setContent(String content)
    {
        this.content = content;
        return this;
    }
    public ConfirmDialog setRightText(String rightText)
    {
        this.rightText = rightText;
        return this;
    }
    public ConfirmDialog setLeftText(String leftText)
    {
        this.leftText = leftText;
        return this;
    }

  public void show(Context context)
    {
        showDialog(context);
    }


}
