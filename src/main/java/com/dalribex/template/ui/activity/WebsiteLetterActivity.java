/*
 * Hosts the site-letter list in one fragment container under a custom title bar, and lets the user
 * mark all letters read. The fragment-group base asks for a class and arguments per position;
 * every position gets WebsiteSwipLetterFragment with no arguments. The instance is kept once
 * onFragmentReady hands it over, so the title-bar action can reach it.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.WebsiteSwipLetterFragment;

/**
 * 微官网-站内信
 */
public class WebsiteLetterActivity extends BaseFragmentGroupActivity implements View.OnClickListener {
    FrameLayout contentLayout;
    private ImageView backButton;//返回
    private TextView titleText;//标题
    private TextView rightActionText;//全部已读
    private WebsiteSwipLetterFragment letterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_website_letter);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    public void bindView(View view) {
        contentLayout = (FrameLayout) findViewById(AppResources.IdRes2.fl_content);
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText(getString(AppResources.StringRes.title_website_letter));
        rightActionText = (TextView) findViewById(AppResources.IdRes2.tv_title_right);
        // The right-hand title text serves as the read-all button.
        rightActionText.setText(AppResources.StringRes.str_read_website);
        rightActionText.setOnClickListener(this);
    }

    @Override
    protected Bundle getFragmentArgs(int pos) {
        return null;
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int pos) {
        return WebsiteSwipLetterFragment.class;
    }

    @Override
    public void onFragmentReady(Fragment fragment, int pos) {
        // Until this runs the field is null, and read-all clicks do nothing.
        letterFragment = ((WebsiteSwipLetterFragment) fragment);
    }

    @Override
    protected void initFragments() {
        showFragment(AppResources.IdRes2.fl_content);
    }

    @Override
    protected int getContainerId() {
        return AppResources.IdRes2.fl_content;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == rightActionText) {
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(AppResources.StringRes.comm_net_unavailable);
            } else {
                if (letterFragment != null) {
                    letterFragment.onReadAllClick();
                }
            }
        }
    }
}
