/*
 * Shows a full-screen popup with a particle progress bar while a vehicle command runs: unlock (1),
 * lock the doors (2), return the car (3), sound the horn (4) or flash the hazard lights (42).
 * showPopup creates the window, or resets the one already shown, and starts the progress. Its
 * listener reports the first step through bleOverTime and turns the end of the animation into a
 * warning with cancel and retry buttons. showWarning, showFailure and showSuccess change the same
 * views in place. showSuccess finishes the animation, shows the result for a second and then
 * closes the popup. Any other dismissal stops the progress and calls the listener's cancel().
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.widget.ParticleProgressBar;
import com.zalleria.library.util.Logger;

public class UnlockPopup {
    private static final String tag = "l";
    /**
     * Given to showSuccess and called once the success result has been shown, or at once if no
     * popup is showing.
     */
    public interface UnlockCallback {
        void onUnlocked();
    }

    /**
     * Given to showPopup. cancel() runs on every dismissal that still has the dismiss listener,
     * bleOverTime() at the progress bar's first step, and retry() from the retry button.
     */
    public interface UnlockListener {
        void cancel();
        void bleOverTime(int type);
        void retry(int type);
    }

    private ParticleProgressBar progressBar;
    private ImageView cancelButton;
    private ImageView retryButton;

    private PopupWindow popupWindow = null;

    private Context context;
    /**
     * Replaced only when showPopup builds a new window; a call that reuses a popup already showing
     * keeps the earlier listener.
     */
    private UnlockListener callback;

    private LinearLayout buttonLayout;
    private ImageView iconView;
    private TextView tipText;
    private ViewGroup rootView;

    public UnlockPopup(Context context) {
        this.context = context;
    }

    public void showWarning(String tip) {
        // Does nothing unless the popup is showing; otherwise the progress stops and the cancel
        // and retry buttons appear under a warning icon.
        if (popupWindow != null && popupWindow.isShowing()) {
            progressBar.stop();
            tipText.setText(tip);
            tipText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(AppResources.DrawableRes.zhuyi1);
            progressBar.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like showWarning except for the failure icon.
     */
    public void showFailure(String tip) {
        if (popupWindow != null && popupWindow.isShowing()) {
            progressBar.stop();
            tipText.setText(tip);
            tipText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(AppResources.DrawableRes.icon_failure);
            progressBar.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Dismissing runs the dismiss listener, which also calls the listener's cancel().
            popupWindow.dismiss();
        }
        if (progressBar != null) {
            progressBar.stop();
        }

    }

    /**
     * 取消弹出窗口，并释放进度条
     */
    public void dismissAndRelease() {
        dismissPopup();
        if (progressBar != null) {
            // The release follows the stop done in dismissPopup; a later showPopup inflates a new
            // progress bar, because the window is no longer showing.
            progressBar.release();
        }
    }

    public void showSuccess(final int type) {
        // Unlike the two-argument form, this does nothing when no popup is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            showSuccess(type, null);
        }
    }

    /**
     * 显示操作成功，随后关闭弹窗
     * @param type 操作类型
     */
    public void showSuccess(final int type, final UnlockCallback callback) {
        // With nothing on screen the callback still runs at once, so the caller's success path
        // goes ahead without the popup.
        if (!(popupWindow != null && popupWindow.isShowing())) {
            if (callback != null) {
                callback.onUnlocked();
            }
            return;
        }

        // The progress bar is completed over 2000 ms before the success icon and text replace it.
        progressBar.complete(2 * 1000l, new ParticleProgressBar.ProgressListener() {
            @Override
            public void onStep1() {
            }

            @Override
            public void onFinish() {
                Logger.log(tag, "delayDismiss.onAnimationEnd. ");
                progressBar.stop();
                progressBar.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(AppResources.DrawableRes.icon_successful);
                tipText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
                // Type 42 keeps its own text here; a type not listed leaves the previous tip in
                // place.
                switch (type) {
                    case 1:
                        tipText.setText("开锁成功");
                        break;
                    case 2:
                        tipText.setText("锁门成功");
                        break;
                    case 3:
                        tipText.setText("还车成功");
                        break;
                    case 4:
                        tipText.setText("鸣笛成功");
                        break;
                    case 42:
                        tipText.setText("双闪成功");
                        break;
                }

                // 成功提示显示1秒后关闭弹窗
                new CountDownTimer(1 * 1000l, 500l) {

                    @Override
                    public void onTick(long arg0) {

                    }

                    @Override
                    public void onFinish() {
                        Logger.log(tag, "delayDismiss.onAnimationEnd.timer.onFinish. ");
                        // If the popup was closed during that second, the callback is skipped.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            try{
                                if (callback != null) {
                                    callback.onUnlocked();
                                }
                                // Checked again because onUnlocked() may close the popup itself;
                                // the dismiss listener is removed first so that a successful
                                // finish does not call cancel().
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.setOnDismissListener(null);
                                    popupWindow.dismiss();
                                }
                            } catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }.start();
            }
        });
    }

    public void showPopup(View parentView, int type, UnlockListener callback) {
        showPopup(parentView, type, null, callback);
    }

    /**
     * @param message 提示文字，为空时按类型显示
     */
    public void showPopup(View parentView, final int type, String message, UnlockListener callback) {
        // Without a context no view can be inflated, so the call is ignored.
        if (context == null) {

            return;
        }
        // 双闪(42)按类型4处理
        final int t = type==42 ? 4 : type;
        // A new window is built only when none is showing; otherwise the one showing is reset to
        // the running state.
        if (!(popupWindow != null && popupWindow.isShowing())) {

            this.callback = callback;

            View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.pop_unlock, null);
            rootView = (ViewGroup)view.findViewById(AppResources.IdRes2.root);
            progressBar = (ParticleProgressBar) view.findViewById(AppResources.IdRes2.progress);
            progressBar.setVisibility(View.VISIBLE);
            cancelButton = (ImageView) view.findViewById(AppResources.IdRes2.cancel);
            retryButton = (ImageView) view.findViewById(AppResources.IdRes2.retry);
            tipText = (TextView) view.findViewById(AppResources.IdRes2.tip);
            tipText.setTextColor(context.getResources().getColor(AppResources.ColorRes.unlock_progressbar_progress));
            buttonLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.ll_btn);
            iconView = (ImageView) view.findViewById(AppResources.IdRes2.icon);
            iconView.setVisibility(View.GONE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry passes t, so a type 42 request is retried as type 4.
                    UnlockPopup.this.callback.retry(t);
                }
            });

            // A non-empty message replaces the progress text for the type; a type outside the
            // cases keeps the layout's text.
            if (!TextUtils.isEmpty(message)) {
                tipText.setText(message);
            } else {
                switch (type) {
                    case 1:
                        tipText.setText("正在开锁...");
                        break;
                    case 2:
                        tipText.setText("正在锁门...");
                        break;
                    case 3:
                        tipText.setText("正在还车...");
                        break;
                    case 4:
                        tipText.setText("正在鸣笛...");
                        break;
                    case 42:
                        tipText.setText("正在双闪...");
                        break;
                }
            }

			startProgress(type);

            // The fourth argument makes the window focusable; it fills the screen and is shown
            // centred in parentView's window.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Logger.log(tag, "showPopupWindow.onDismiss. ");
                    if (progressBar != null) {
                        progressBar.stop();
                    }
                    // Runs on every dismissal, including the cancel button, except the success
                    // path, which removes this listener first.
                    if (UnlockPopup.this.callback != null) {
                        UnlockPopup.this.callback.cancel();
                    }
                }
            });
            // A transparent ColorDrawable is set as the background, and setClippingEnabled(false)
            // lets the window reach past the screen edges.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setClippingEnabled(false);
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            startProgress(t);
        } else {
            startProgress(t);

			// Puts the views back from a warning, failure or success state into the running state.
			progressBar.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(message)) {
                tipText.setText(message);
            } else {
                switch (type) {
                    case 1:
                        tipText.setText("正在开锁...");
                        break;
                    case 2:
                        tipText.setText("正在锁门...");
                        break;
                    case 3:
                        tipText.setText("正在还车...");
                        break;
                    case 4:
                        tipText.setText("正在鸣笛...");
                        break;
                    case 42:
                        tipText.setText("正在双闪...");
                        break;
                }
            }
            // Restores the progress text colour that showWarning, showFailure and showSuccess
            // change to white.
            tipText.setTextColor(context.getResources().getColor(AppResources.ColorRes.unlock_progressbar_progress));
        }
    }

    /**
     * 当控车各操作开始时调用
     *
     */
    private void startProgress(final int type) {
        // Starts from rootView. Both callbacks act only while the popup is showing, so a dismissed
        // popup gets no timeout report or warning.
        progressBar.start(rootView, new ParticleProgressBar.ProgressListener() {
                    @Override
                    public void onStep1() {
                        Logger.log(tag, "startProgress. onStep1");
                        if (popupWindow != null && popupWindow.isShowing()) {
                            callback.bleOverTime(type);
                        }
                    }

                    @Override
                    public void onFinish() {
                        Logger.log(tag, "startProgress. onFinish");
                        if (popupWindow != null && popupWindow.isShowing()) {
                            // When the running animation ends, the popup switches to the warning
                            // state with the error tip and the cancel and retry buttons.
                            showWarning(context.getString(AppResources.StringRes.error_pop_tip));
                        }
                    }
                });
    }
}
