/*
 * Shows the deposit screen. The memberType extra ("0" to "3") picks the status text, its colour
 * and the action button label, and is also saved in UserPrefs as an int. A WebView shows the page
 * whose URL UserPrefs.getDepositText returns. The action button first checks the network, then, by
 * state, opens BondPayActivity or an identity prompt, or confirms and sends a refund request or a
 * cancel-refund request. Each request carries a command flag that loadNetData uses to tell the two
 * replies apart, and a code of "10000" counts as success.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ReturnPaymentBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.CancleMemberModel;
import com.dalribex.template.model.ReturnPaymentModel;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.CommonOrderDialog;
import com.zalleria.library.dialog.CommonDialog;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

/**
 * 保证金
 */
public class BondActivity extends BaseActivity implements View.OnClickListener, NetDataCallback {

    private ImageView backButton;
    private TextView titleView;
    private Button payButton;
    private TextView statusView;
    private TextView depositView;
    private WebView webView;
    private String memberType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond);
        setToolBarVisible(View.GONE);
        // Precondition: the caller must pass "memberType". bindView calls equals and
        // Integer.parseInt on it, so a missing extra throws a NullPointerException and a
        // non-numeric one throws a NumberFormatException.
        memberType = getIntent().getStringExtra("memberType");
        // Must follow the read of memberType, which bindView uses to pick the status and the
        // button label.
        bindView(null);

        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_bond_description);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        Log.e("TAG", "depositText=" + UserPrefs.getDepositText());
        webView.loadUrl(UserPrefs.getDepositText());
    }

    @Override
    public void bindView(View v) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title_top);
        titleView.setText(getString(R.string.text_user_boud));

        payButton = (Button) findViewById(R.id.tv_pay_boud_first);
        payButton.setOnClickListener(this);

        statusView = (TextView) findViewById(R.id.txt_bound_status);
        depositView = ((TextView) findViewById(R.id.txt_bond_bg));

        // Per the labels: "0" unpaid, "1" paid, "2" under review, "3" refund in progress. Any
        // other value leaves the status and the button as the layout defines them.
        if (memberType.equals("0")) {
            statusView.setText(R.string.text_unpay);
            statusView.setTextColor(Color.parseColor("#494a5b"));

            payButton.setText("支付保证金");
        } else if (memberType.equals("1")) {
            statusView.setText(R.string.text_unpay_aready);
            statusView.setTextColor(Color.parseColor("#1ABE86"));

            payButton.setText("我要退还保证金");
        } else if (memberType.equals("2")) {
            statusView.setText("审核中");
            statusView.setTextColor(Color.parseColor("#494a5b"));

            payButton.setText("取消申请退款");
        } else if (memberType.equals("3")) {
            statusView.setText("退款中");
            statusView.setTextColor(Color.parseColor("#494a5b"));
            payButton.setText("申请退款中");
        }


        depositView.setText("¥" + UserPrefs.getBondAccount());

        // Saves the state in UserPrefs as an int each time the view is bound.
        UserPrefs.setMemberType(Integer.parseInt(memberType));
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == payButton) {
            // With no network, only the toast runs and no branch below is taken.
            if (!isNetworkAvailable(getApplicationContext())) {
                toast((R.string.comm_net_unavailable));
            } else {
                if (memberType.equals("0")) {//未支付
                    // If deposit approval is off ("0"), the user goes straight to payment. If it
                    // is on ("1"), payment also needs identity approval "1"; otherwise the verify
                    // dialog is shown. Any other flag value does nothing.
                    if (UserPrefs.getApprovePassDeposit().equals("0")) {//未开启保证金认证
                        Intent intent = new Intent(BondActivity.this, BondPayActivity.class);
                        // CLEAR_TOP removes the activities above an existing BondPayActivity in
                        // the task instead of stacking a second one, and finish() then drops this
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (UserPrefs.getApprovePassDeposit().equals("1")) {//认证开启
                        if (UserPrefs.getIdentityApprove().equals("1")) {//已认证
                            Intent intent = new Intent(BondActivity.this, BondPayActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {//未认证
                            showVerifyDialog();
                        }
                    }


                } else if (memberType.equals("1")) {

                    showCancelDialog();

                } else if (memberType.equals("2")) {
                    showCancelRequestDialog();
                }
            }

        }
    }

    /**
     * 提示用户去认证
     */
    private void showVerifyDialog() {
        CommonDialog verifyDialog = new CommonDialog(this);
        verifyDialog.setMessage("认证通过后才可以交纳保证金");
        verifyDialog.setNegativeButton("取消", null);
        verifyDialog.setPositiveButton("去认证", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                gotoActivity(UserInfoTokenActivity.class);
            }
        });
        verifyDialog.show();
    }


    /**
     * 申请退款的dialog
     */
    private void showCancelDialog() {
        CommonDialog cancleDialog = new CommonDialog(this);
        cancleDialog.setMessage("确定申请退款后禁止下单？");
        cancleDialog.setNegativeButton("取消", null);
        cancleDialog.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                requestCancelRefund();
            }
        });
        cancleDialog.show();

    }

    /**
     * 退还保证金
     */
    private void requestCancelRefund() {
        RequestMap requstMap = new RequestMap();
        requstMap.setShowNetDialog(this);
        requstMap.put("customerId", UserPrefs.getUserIdStr());
        // generateSign receives the map once customerId is in it, along with the
        // "/customer/requestCancelMember" path, and its result is sent as "token".
        requstMap.put("token", SignUtils.generateSign("/customer/requestCancelMember", requstMap));
        // 632678 is the command flag that loadNetData compares to route this reply to the refund
        // branch, so both values must stay equal.
        new ReturnPaymentModel(this, requstMap, 632678);
    }


    /**
     * 取消申请退款的dialog
     */
    private void showCancelRequestDialog() {
        CommonDialog requestDialog = new CommonDialog(this);
        requestDialog.setMessage("是否取消申请退款？");
        requestDialog.setNegativeButton("取消", null);
        requestDialog.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                requestCancelRequest();
            }
        });
        requestDialog.show();
    }

    /**
     * 取消退还保证金
     */
    private void requestCancelRequest() {
        RequestMap requstMap = new RequestMap();
        requstMap.setShowNetDialog(this);
        requstMap.put("customerId", UserPrefs.getUserIdStr());
        // Signed the same way as the refund request, but over the "/customer/cancelRequestMember"
        // path.
        requstMap.put("token", SignUtils.generateSign("/customer/cancelRequestMember", requstMap));
        // 15167 must match the flag checked first in loadNetData.
        new CancleMemberModel(this, requstMap, 15167);
    }


    @Override
    public void loadNetData(Object result, int commandFlag) {
        // Runs for every reply, before the flag is checked.
        dismissDialog();
        if (commandFlag == 15167) {//取消退款
            StatusBean statusBean = (StatusBean) result;
            // "10000" is the only code treated as success. Either way the server message is
            // toasted, and only success closes the screen.
            if (statusBean.getCode().equals("10000")) {
                toast(statusBean.getMessage());
                finish();
            } else {
                toast(statusBean.getMessage());
            }
        } else if (commandFlag == 632678) {//申请退款
            ReturnPaymentBean returnPaymentBean = (ReturnPaymentBean) result;
            if (returnPaymentBean.getCode().equals("10000")) {
                // memberType itself stays "1"; only the label changes, and the tip's button then
                // closes the screen.
                payButton.setText("取消申请退款");
                showTip("您的申请已经收到,\n请耐心等待我们的确认");
            } else {
                showErrorTip(returnPaymentBean.getMessage());
            }
        }
    }

    /**
     * One-button notice: the right button is hidden, and the left "我知道了" button dismisses the
     * dialog and finishes the activity.
     */
    private void showTip(String title) {
        CommonOrderDialog tipDialog = new CommonOrderDialog(BondActivity.this);
        tipDialog.updateVisibility(false, true, R.drawable.icon_user_token_tips);
        tipDialog.setRightButtonTextColor(getResources().getColor(R.color.main_color));
        tipDialog.setLeftButtonTextColor(getResources().getColor(R.color.main_color));
        tipDialog.setLeftButtonText("我知道了");
        tipDialog.setRightButtonVisibility(View.GONE);
        tipDialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                tipDialog.dismiss();
                finish();
            }
        });
        tipDialog.setContentText(title);
        tipDialog.show();
    }


    /**
     * Same layout as showTip, but its button only dismisses the dialog, so the user stays on this
     * screen and can try again.
     */
    private void showErrorTip(String content) {
        CommonOrderDialog errorDialog = new CommonOrderDialog(BondActivity.this);
        errorDialog.updateVisibility(false, true, R.drawable.icon_user_token_tips);
        errorDialog.setRightButtonTextColor(getResources().getColor(R.color.main_color));
        errorDialog.setLeftButtonTextColor(getResources().getColor(R.color.main_color));
        errorDialog.setLeftButtonText("我知道了");
        errorDialog.setRightButtonVisibility(View.GONE);
        errorDialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                errorDialog.dismiss();
            }
        });
        errorDialog.setContentText(content);
        errorDialog.show();


    }
}
