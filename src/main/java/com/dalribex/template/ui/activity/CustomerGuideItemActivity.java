package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;

/**
 * One entry of the customer guide (客服中心): its page, under the entry's title.
 */
public class CustomerGuideItemActivity extends WebActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, CustomerGuideItemActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
