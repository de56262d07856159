/*
 * Shows the coupon screen: a header with a back button and a history link above a container that
 * the base fragment-group activity fills with a CouponListFragment.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources.IdRes2;
import com.dalribex.template.AppResources.LayoutRes;
import com.dalribex.template.AppResources.StringRes;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.CouponListFragment;

public class CouponActivity extends BaseFragmentGroupActivity implements OnClickListener {
    private ImageView backView;
    private TextView titleView;
    private TextView rightTitleView;

    FrameLayout contentLayout;

    /**
     * fragment容器contentId
     */
    @Override
    protected int getContainerId() {
        // Must name the same container that initFragments hands to showFragment.
        return IdRes2.fl_content;
    }

    /**
     * 初始化fragment容器
     */
    @Override
    protected void initFragments() {
        // The container id itself is what is handed to showFragment here.
        showFragment(IdRes2.fl_content);
    }

    /**
     * 根据position获取fragment
     */
    @Override
    protected Class<? extends Fragment> getFragmentClass(int position) {
        // Every position gives the same fragment class, and getFragmentArgs gives it no arguments.
        return CouponListFragment.class;
    }

    @Override
    protected Bundle getFragmentArgs(int position) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fragment_layout);
        setToolBarVisible(View.GONE);

        // The argument is unused; bindView looks every view up from the activity after
        // setContentView has inflated the layout.
        bindView(null);
    }

    public void bindView(View v) {
        contentLayout = (FrameLayout) this.findViewById(IdRes2.fl_content);
        backView = (ImageView) findViewById(IdRes2.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(IdRes2.tv_title_top);
        titleView.setText(getString(StringRes.text_coupon));
        rightTitleView = (TextView) findViewById(IdRes2.tv_title_right);
        // Tapping this right-hand header text opens the coupon history screen through onClick.
        rightTitleView.setText(StringRes.coupon_history);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // Back only closes this screen, returning to whatever opened it.
            finish();
        } else if (v == rightTitleView) {
            gotoActivity(CouponHistoryActivity.class);
        }
    }
}
