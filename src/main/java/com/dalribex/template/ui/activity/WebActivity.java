/*
 * Opens a web page screen. start passes the address under "url", and onCreate reads "url" and an
 * optional "title" from the intent. bindView wires the back button, the progress bar and both web
 * clients. The title field is shared between onCreate and the chrome client: while it is empty,
 * each title the page reports replaces the top bar text. The top-bar back button and the system
 * back both go through onBackPressed.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;

/**
 * Shows one web page (agreements, about us, adverts, insurance terms) inside the app. Links stay in
 * this page; back steps through the page history before it closes the screen. The title is the
 * page's own, unless the caller hands one in under "title".
 */
public class WebActivity extends BaseActivity {

    private TextView titleText;
    private WebView webView;
    private ProgressBar progressBar;
    private String title;

    /**
     * start sets no "title" extra, so screens opened through it show the page's own title.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_web);
        setToolBarVisible(View.GONE);
        bindView(null);
        title = getIntent().getStringExtra("title");
        // Without a "title" extra this is null, and the bar stays blank until onReceivedTitle
        // fills it.
        titleText.setText(title);
        String url = getIntent().getStringExtra("url");
        // A missing or empty address loads nothing and leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void bindView(View view) {
        ImageView backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes2.progress);
        webView = (WebView) findViewById(AppResources.IdRes2.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView and returning true keeps navigation, and
                // so the back history, inside this screen instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100 and shows again for any lower value, so each new page
                // load brings it back.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleText.setText(pageTitle);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, back steps back twice through the WebView before a
        // third back closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
