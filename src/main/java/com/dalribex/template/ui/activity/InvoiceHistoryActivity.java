/*
 * Hosts a single `InvoiceHistoryFragment` in the `fl_content` frame, under a title bar that reads
 * "开票历史" and has a back button. The activity answers the fragment-group base class hooks with that
 * fragment class, that container id and no arguments. In `onCreate`, the layout is set before
 * `bindView` looks up the views.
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
import com.dalribex.template.fragment.InvoiceHistoryFragment;

/**
 * 发票历史页
 */
public class InvoiceHistoryActivity extends BaseFragmentGroupActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题栏
     */
    private TextView titleView;
    /**
     * 内容布局
     */
    FrameLayout contentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_invoice_history);
        setToolBarVisible(8);
        bindView(null);
    }

    public void bindView(View v) {
        contentLayout = (FrameLayout)findViewById(AppResources.IdRes2.fl_content);
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleView.setText("开票历史");
    }

    @Override
    protected void initFragments() {
        // This shows the fragment in the same `fl_content` id that `getContainerId` returns.
        showFragment(AppResources.IdRes2.fl_content);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int position) {
        // The position is ignored, so every position yields the history fragment.
        return InvoiceHistoryFragment.class;
    }

    @Override
    protected int getContainerId() {
        return AppResources.IdRes2.fl_content;
    }

    @Override
    public void onClick(View v) {
        // The activity is the listener only for the back button; it compares by reference, and any
        // other view is ignored.
        if (v == backButton){
            finish();
        }
    }

    @Override
    protected Bundle getFragmentArgs(int position) {
        // A null return gives the fragment no arguments.
        return null;
    }
}
