/*
 * Gives an abstract fragment-group activity the same creation setup as BaseActivity: screen size
 * and density, typed activity and application references, and registration with the shared
 * ActivityRegistry, but without the status-bar or ImagePicker steps. setContentView(int) wraps the
 * layout in a ToolbarContainer, installs its toolbar as the support action bar and sets the back
 * indicator, and the home button finishes the activity.
 */
package com.dalribex.template.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.utils.ToolbarContainer;
import com.zalleria.library.Activity.FragmentGroupActivity;
import com.zalleria.library.util.ActivityRegistry;

public abstract class BaseFragmentGroupActivity extends FragmentGroupActivity {
    // UI相关
    public Toolbar toolbar;
    protected Activity activity;
    protected int height;
    protected int width;
    protected int densityDpi;
    protected MyApplication application;
    private ToolbarContainer toolBarHelper;
    private final String pageName = this.getClass().getSimpleName();
    private DisplayMetrics metrics;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        densityDpi = metrics.densityDpi;

        application = (MyApplication) getApplication();
        pRes = getResources();
        ActivityRegistry.getInstance().addActivity(this);
    }

    public void setContentView(int layoutResID) {
        toolBarHelper = new ToolbarContainer(this, layoutResID);
        toolbar = toolBarHelper.getToolbar();
        // Here the toolbar is made the action bar before the container becomes the content, so by
        // the time of the check below, the support action bar is already backed by this toolbar
        // whenever one exists.
        if (toolbar != null) {
            toolbar.setTitle("");
            //把 Toolbar 当做 ActionBar 给设置了
            setSupportActionBar(toolbar);
            //去除 title 左边的缩进
            setToolbarInsets(toolbar);
        }
        // This call goes to the View overload of setContentView, not back into this method.
        setContentView(toolBarHelper.getContainer());
        //可以使用以下方法，改变“点击返回”按钮的图标:
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.icon_back);
        }
    }

    public void setToolBarVisible(int visible) {
        // toolBarHelper is null until setContentView(int) has run, so calling this earlier throws
        // NullPointerException.
        toolBarHelper.setToolbarVisibility(visible);
    }


    public void setToolbarInsets(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the activity and consumes the event; any other item is passed to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {//一定要在这里finish()
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }
}
