/*
 * Shows a help page in a full-screen WebView whose address comes from the stored channel field
 * "customerGuide". Links open inside the same WebView, and both the back arrow and the hardware
 * back key step back through the page history before closing the activity. An inner
 * WebChromeClient subclass drives the progress bar from the page's load progress.
 */
package com.dalribex.template.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.prefs.UserPrefs;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleText;
    private  WebView webView;
    private ProgressBar progressBar;
    private LinearLayout phoneLayout;
    private TextView callText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.LayoutRes.activity_user_guide);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        backButton = findViewById(AppResources.IdRes2.iv_back);
        // setBackground exists from API 16 on, so older devices keep the button's default
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            backButton.setBackground(getResources().getDrawable(AppResources.DrawableRes.guanbi));
        }

        phoneLayout = findViewById(AppResources.IdRes2.ll_userguide_phone);

        titleText = findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText(getString(AppResources.StringRes.text_user_guide));
        callText =findViewById(AppResources.IdRes2.tv_user_call);
        // The listener reads webView, which is assigned only further down; this works because a
        // click can arrive only after bindView has returned.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });

        webView = findViewById(AppResources.IdRes2.webView);
        progressBar = findViewById(AppResources.IdRes2.progress);
        webView.getSettings().setJavaScriptEnabled(true);//启用js
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null && url.startsWith("http://")) {
                }
            }
        });

        // This is the inner WebChromeClient class declared below, not the platform one, so load
        // progress reaches progressBar.
        webView.setWebChromeClient(new WebChromeClient());
        String url= UserPrefs.getChannelField("customerGuide");
        webView.loadUrl(url);

        //覆写shouldOverrideUrlLoading实现内部显示并且跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
            }else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        // 设置网页加载的进度条
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again if it was hidden, so each new
            // page load brings it back, and then sets its progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
