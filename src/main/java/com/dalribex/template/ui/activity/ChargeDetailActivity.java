/*
 * Hosts the bill list as a single ChargeFragment inside fl_content, with the layout's own back
 * button and title in place of the base toolbar. BaseFragmentGroupActivity gets the fragment's
 * container, class and arguments through the overridden methods below.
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
import com.dalribex.template.fragment.ChargeFragment;

public class ChargeDetailActivity extends BaseFragmentGroupActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    FrameLayout contentLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_website_letter);
        setToolBarVisible(View.GONE);
        bindView(null);
    }

    public void bindView(View v) {
        contentLayout = (FrameLayout) findViewById(AppResources.IdRes.fl_content);
        backImage = (ImageView) findViewById(AppResources.IdRes.iv_back);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(AppResources.IdRes.tv_title_top);
        titleText.setText("账单明细");
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        }
    }

    @Override
    protected void initFragments() {
        showFragment(AppResources.IdRes.fl_content);
    }

    @Override
    protected int getContainerId() {
        return AppResources.IdRes.fl_content;
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int index) {
        // Every index maps to ChargeFragment, so the value passed to showFragment in initFragments
        // does not change which fragment appears.
        return ChargeFragment.class;
    }

    @Override
    protected Bundle getFragmentArgs(int index) {
        // No Bundle is supplied, so ChargeFragment gets no arguments from this activity.
        return null;
    }


}
