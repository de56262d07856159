/*
 * Wraps a full-size WebView as the whole content of a dialog and loads the constructor's URL once
 * the dialog is created.
 */
package com.dalribex.template.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an insurance's terms page (its URL from the server) in a dialog over the rental panel.
 */
public class InsuranceDialog extends Dialog {

    private final String url;

    public InsuranceDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        // Setting a client keeps links opened inside this WebView instead of leaving the dialog.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setCanceledOnTouchOutside(true);
        webView.loadUrl(url);
    }
}
