/*
 * Fetches the deposit settings from the pay-method endpoint and, on a success code, prompts the
 * user to pay a deposit through BondPayActivity. Each request method first stores its context in
 * the shared instance, and the response callback later reads that field to build its dialog. A
 * second call made before the first reply arrives therefore replaces the context that both replies
 * use. The request body is the common device and app parameters, encoded by getSignedParams and
 * sent under the single form key "Param". The static depositChecked flag records that a fetch has
 * succeeded.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.content.Intent;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.bean.GetPayValueBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.map.AppConstants;
import com.dalribex.template.ui.activity.BondPayActivity;
import com.dalribex.template.widget.CommonOrderDialog;

import com.zalleria.library.util.DeviceInfo;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.Logger;
import com.zalleria.library.util.StringEncoder;

import commonlibrary.application.BaseApplication;
import commonlibrary.util.ToastUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;
import com.android.volley.Response;
import commonlibrary.volley.StringRequest;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class DepositManager {
    Context context;
    /**
     * Set to true on a successful fetch in either request method; nothing shown here resets it.
     */
    public static boolean depositChecked;

    public static DepositManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static DepositManager getInstance() {
        if (instance == null) {
            instance = new DepositManager();
        }
        return instance;
    }

    /**
     * 交保证金提示
     */
    private void showBondDialog(String content) {

        // Uses the context stored by the most recent request method call.
        final CommonOrderDialog dialog = new CommonOrderDialog(context);
        dialog.updateVisibility(false, true, AppResources.DrawableRes.icon_user_token_tips);
        dialog.setRightButtonTextColor(context.getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonTextColor(context.getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonText("交保证金");
        dialog.setRightButtonText("我再想想");
        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Opens BondPayActivity directly with FLAG_ACTIVITY_CLEAR_TOP, so an existing
                // instance in the task is brought forward and the activities above it are closed.
                // No right-button listener is set in this dialog.
                Intent intent = new Intent(context, BondPayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        dialog.setContentText(content);
        dialog.show();

    }

    /**
     * The clazz argument is ignored; it always opens BondPayActivity.
     */
    public void startMemberPay(Context context, Class clazz) {
        Intent submitOrder = new Intent(context, BondPayActivity.class);
        submitOrder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(submitOrder);
    }

    /**
     * Adds the common parameters to params in place, then, when isAes is set, returns the URL
     * parameters as JSON passed through StringEncoder.encode; otherwise it returns the empty
     * string.
     */
    protected String getSignedParams(RequestMap params) throws AuthFailureError {
        String myParams = "";
        HashMap<String, String> map1 = new HashMap<>();
        addCommonParams(params);
        if (params.isAes()) {
            myParams = StringEncoder.encode(JsonUtils.toJson(params.getUrlParams()));
        }
        return myParams;
    }

    public RequestMap addCommonParams(RequestMap params) {
        // Device id, version code and channel are read from the application instance, not from the
        // context field, so this works before any request method has run.
        params.put("imei", DeviceInfo.getDeviceId(BaseApplication.getInstance()));
        params.put("version", DeviceInfo.getVersionCode(BaseApplication.getInstance()) + "");
        params.put("platform", "1");
        params.put("ch", DeviceInfo.getChannel(BaseApplication.getInstance()));
        params.put("app_id", "217");
        params.put("client_id", "1217");
        return params;
    }

    /**
     * 获取保证金
     */
    public void requestDeposit(Context context) {
        this.context = context;
        // A POST to the pay-method endpoint; Volley calls getParams when it builds the body, which
        // happens after the request is queued.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.URLs.APP_PAYMETHOD, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                handleResponse(result);
            }

            private void handleResponse(String response) {
                Logger.d("ODBReader", response);
                try {
                    GetPayValueBean bean = com.alibaba.fastjson.JSON.parseObject(response, GetPayValueBean.class);
                    // Only code "10000" acts. Any other code is ignored without a toast, while a
                    // null code or an unparsable body throws into the catch and shows the failure
                    // toast.
                    if (bean.getCode().equals("10000")) {
                        // The amount comes from the stored channel field, not from the response
                        // bean, and is kept in the shared AppConstants.deposit for the dialog
                        // text.
                        AppConstants.deposit = UserPrefs.getChannelField("deposit");
                        depositChecked = true;
                        showMemberDialog("您还没交纳" + context.getResources().getString(AppResources.StringRes.app_name) + "保证金，只需要交纳¥" + AppConstants.deposit + "元保证金就可以使用我们的服务啦！");
                    }
                } catch (Exception e) {
                    ToastUtils.getInstance().showToast(MyApplication.getInstance(), "获取保证金金额失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.getInstance().showToast(MyApplication.getInstance(), "获取保证金金额失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = new HashMap<>();
                // Starts from an empty RequestMap, so the body holds only what getRequestMap adds
                // plus the common parameters.
                String token = getSignedParams(getRequestMap(new RequestMap()));
                maps.put("Param", token);
                return maps;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 获取保证金
     */
    public void requestDepositVerify(Context context) {
        this.context = context;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.URLs.APP_PAYMETHOD, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                handleResponse(result);
            }

            private void handleResponse(String response) {
                Logger.d("ODBReader", response);
                try {
                    GetPayValueBean bean = com.alibaba.fastjson.JSON.parseObject(response, GetPayValueBean.class);
                    // Same success rule as in requestDeposit; this path opens showBondDialog
                    // instead of showMemberDialog.
                    if (bean.getCode().equals("10000")) {
                        AppConstants.deposit = UserPrefs.getChannelField("deposit");
                        depositChecked = true;
                        showBondDialog(" 您的信征认证通过啦！只需要交纳\n¥ " + AppConstants.deposit + "保证金就可以使用我们的服务啦！");
                    }
                } catch (Exception e) {
                    ToastUtils.getInstance().showToast(MyApplication.getInstance(), "获取保证金金额失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.getInstance().showToast(MyApplication.getInstance(), "获取保证金金额失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> maps = new HashMap<>();
                String token = getSignedParams(getRequestMap(new RequestMap()));
                maps.put("Param", token);
                return maps;
            }
        };
        RequestManager.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * 交保证金提示
     */
    private void showMemberDialog(String content) {

        final CommonOrderDialog dialog = new CommonOrderDialog(context);
        dialog.updateVisibility(false, true, AppResources.DrawableRes.icon_user_token_tips);
        dialog.setRightButtonTextColor(context.getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonTextColor(context.getResources().getColor(AppResources.ColorRes.main_color));
        dialog.setLeftButtonText("交保证金");
        dialog.setRightButtonText("我再想想");
        dialog.setLeftClickListener(new CommonOrderDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Passes the stored context, so the pay screen starts from whichever context the
                // last request method received.
                startMemberPay(context, BondPayActivity.class);
            }
        });
        // The right button's listener is empty, so that button takes no action of its own here.
        dialog.setRightClickListener(new CommonOrderDialog.OnRightClickListener() {

            @Override
            public void onRightClick() {
            }
        });
        dialog.setContentText(content);
        dialog.show();
    }
}
