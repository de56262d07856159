/*
 * Shows the customer agreement page in a WebView and returns the user's choice to the caller. The
 * page URL comes from the channel field "customerProtocol". Agree and disagree both finish with
 * RESULT_OK and put "isagree" as 1 or 0 into the returned intent. Back and the home button step
 * through web history before leaving. The inner WebChromeClient drives the progress bar as the
 * page loads.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.prefs.UserPrefs;

public class AgreeMentActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    ProgressBar progressBar;
    private TextView disagreeButton;
    private TextView agreeButton;

    @Override
    public void bindView(View view) {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        disagreeButton = (TextView) findViewById(R.id.tv_agreement_disagree);
        agreeButton = (TextView) findViewById(R.id.tv_agreement_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setToolBarVisible(View.GONE);
        // Views are looked up only after setContentView, so this call must stay below it.
        bindView(null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The result is not used; downloads are ignored.
                if (url != null) {
                    url.startsWith("http://");
                }
            }
        });
        // This is the inner WebChromeClient declared below, not the platform class, so page
        // progress reaches progressBar.
        webView.setWebChromeClient(new WebChromeClient());
        String loadUrl = UserPrefs.getChannelField("customerProtocol");
        webView.loadUrl(loadUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView. Returning true stops the system from
                // handling it elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            // The launching intent is reused as the result, so the caller gets its own extras back
            // plus "isagree".
            Intent data = getIntent();
            data.putExtra("isagree", 1);
            // Both buttons report RESULT_OK, so the caller must read "isagree" to tell them apart.
            // Leaving through back instead sets no result.
            setResult(RESULT_OK, data);
            finish();
        } else if (v == disagreeButton) {
            Intent data = getIntent();
            data.putExtra("isagree", 0);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow behaves like back: it steps through web history first, then finishes.
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        // Every menu item is reported as handled, including ones this method ignores.
        return true;

    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any later value shows it again, so a new page load after a
            // finished one brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
