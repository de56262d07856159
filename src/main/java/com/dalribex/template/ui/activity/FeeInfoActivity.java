/*
 * Shows a fee page in a WebView. It asks the advertisement list service for entries of imagesType
 * "3", signing the request first. When the reply code is "10000", the Android image path of the
 * first entry is appended to ApiConfig.baseHost and loaded. A progress bar follows the page load
 * and hides at 100.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.ApiConfig;

import commonlibrary.request.NetErrorCallback;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.List;

public class FeeInfoActivity extends BaseActivity implements NetErrorCallback, NetDataCallback {
    ProgressBar progressBar;
    WebView webView;

    /**
     * Opens this screen from any activity with a fixed launch flag added to the intent.
     */
    public static final void start(Activity mContext) {
        Intent mIntent = new Intent(mContext, FeeInfoActivity.class);
        mIntent.addFlags(67108864);
        mContext.startActivity(mIntent);
    }

    @Override
    public void bindView(View view) {
        this.webView = (WebView) findViewById(AppResources.IdRes2.webView);
        this.progressBar = (ProgressBar) findViewById(AppResources.IdRes2.progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_agreement);
        bindView(null);
        // Sends the request before the WebView settings below are applied.
        loadAdvertise();
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String mUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (mUrl != null) {
                    mUrl.startsWith("http://");
                }
            }
        });
        // Uses the inner WebChromeClient so that page progress drives the progress bar.
        this.webView.setWebChromeClient(new WebChromeClient());
    }

    private void loadAdvertise() {
        RequestMap mParam = new RequestMap();
        mParam.put("imagesType", "3");
        String sign = SignUtils.generateSign("/advertisement/advertisementList", mParam);
        mParam.put("token", sign);
        new AdveriseModel(this, mParam, 1);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        // Request code 1 matches loadAdvertise. An empty list, a missing URL or any other reply
        // code leaves the WebView blank.
        if (requestCode == 1) {
            AdveriseBean mAdveriseBean = (AdveriseBean) data;
            if (mAdveriseBean.getCode().equals("10000")) {
                List<AdveriseBean.DataBean.ListBean> list = mAdveriseBean.getData().getList();
                if (list != null && list.size() > 0) {
                    AdveriseBean.DataBean.ListBean bean = list.get(0);
                    String androidImgUrl = bean.getAndroidImgUrl();
                    if (isNotEmpty(androidImgUrl)) {
                        this.webView.loadUrl(ApiConfig.baseHost + androidImgUrl);
                    }
                }
            }
        }
    }

    /**
     * Errors are ignored, so a failed request leaves the page empty with no message.
     */
    @Override
    public void onNetError(String result, String message, int requestCode) {
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        public WebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below 100 it is shown again if hidden and set to the
            // current value, so loading a new page brings it back.
            if (newProgress == 100) {
                FeeInfoActivity.this.progressBar.setVisibility(View.GONE);
            } else {
                if (FeeInfoActivity.this.progressBar.getVisibility() == View.GONE) {
                    FeeInfoActivity.this.progressBar.setVisibility(View.VISIBLE);
                }
                FeeInfoActivity.this.progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
