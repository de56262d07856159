/*
 * Fills a label and an edit box from ApiConfig.baseHost. On save, it writes the trimmed entry to
 * three shared static places: ApiConfig.baseHost, ApiRequest.baseUrl and the pay-method address in
 * AppConstants.URLs. Code that reads them afterwards sees the new host.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.map.AppConstants;
import com.zalleria.library.ApiConfig;

import commonlibrary.request.ApiRequest;

/**
 * Debug switch of the API server: shows the host every request goes to and replaces it for the
 * rest of this run (requests and image addresses alike).
 */
public class SetUrlActivity extends BaseActivity implements View.OnClickListener {

    private TextView currentUrlText;
    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_set_url);
        setToolBarVisible(View.GONE);
        // bindView looks its views up in the activity's content, so it must follow setContentView;
        // the fields it fills are used on the next two lines.
        bindView(null);
        currentUrlText.setText("当前地址：" + ApiConfig.baseHost);
        urlEdit.setText(ApiConfig.baseHost);
    }

    @Override
    public void bindView(View view) {
        currentUrlText = (TextView) findViewById(AppResources.IdRes2.tv_current_url);
        urlEdit = (EditText) findViewById(AppResources.IdRes2.et_url);
        findViewById(AppResources.IdRes2.iv_back).setOnClickListener(this);
        findViewById(AppResources.IdRes2.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.iv_back) {
            finish();
        } else if (v.getId() == AppResources.IdRes2.btn_save) {
            String url = getEditTextString(urlEdit);
            // An empty entry changes none of the three addresses and keeps the screen open.
            if (isNull(url)) {
                toast("请输入服务器地址");
                return;
            }
            // baseHost is kept without a trailing "/", ApiRequest.baseUrl with one.
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            ApiConfig.baseHost = url;
            ApiRequest.baseUrl = url + "/";
            // This address is built from the host once, here; it does not follow later changes to
            // baseHost by itself.
            AppConstants.URLs.APP_PAYMETHOD = url + "/sysSetting/payMethod";
            toast("已切换到 " + url);
            finish();
        }
    }
}
