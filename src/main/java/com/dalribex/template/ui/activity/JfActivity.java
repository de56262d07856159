/*
 * Hosts `JfenListFragment` in the `fl_content` frame of a generic fragment layout. The activity
 * supplies the fragment-group base class with that fragment class, the container id and null
 * arguments.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseFragmentGroupActivity;
import com.dalribex.template.fragment.JfenListFragment;

/**
 * 积分列表
 */
public class JfActivity extends BaseFragmentGroupActivity {

    FrameLayout contentLayout;


    /**
     * 初始化
     */
    @Override
    protected void initFragments() {
        // The same id as `getContainerId`, so the fragment is shown in the frame bound below.
        showFragment(AppResources.IdRes2.fl_content);
    }

    @Override
    protected Class<? extends Fragment> getFragmentClass(int position) {
        // The position is ignored; `JfenListFragment` is returned for any value.
        return JfenListFragment.class;
    }

    @Override
    protected int getContainerId() {
        return AppResources.IdRes2.fl_content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before `bindView` so that `fl_content` can be found.
        setContentView(AppResources.LayoutRes.activity_fragment_layout);
        bindView(null);
    }

    /**
     * 绑定视图
     */
    public void bindView(View v) {
        // The argument is unused; the frame is found in the content set in `onCreate`.
        contentLayout = (FrameLayout) findViewById(AppResources.IdRes2.fl_content);
    }

    @Override
    protected Bundle getFragmentArgs(int position) {
        return null;
    }
}
