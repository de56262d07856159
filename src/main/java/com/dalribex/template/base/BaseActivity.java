/*
 * Sets up a shared base activity. On creation it records the screen's pixel size and density,
 * keeps typed references to the activity and the application, and registers the instance with the
 * shared ActivityRegistry and with ImagePicker. setContentView(int) wraps each layout in a
 * ToolbarContainer, makes its toolbar the support action bar and gives it a back indicator, and
 * pressing that home button finishes the activity. Subclasses can read the protected fields once
 * super.onCreate has returned, and they may override the empty initData and bindView hooks.
 */
package com.dalribex.template.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.ToolbarContainer;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.ConfigCallback;
import com.zalleria.library.util.ActivityRegistry;

public class BaseActivity extends SPIBaseActivity implements ConfigCallback {
    // UI相关
    public Toolbar toolbar;
    protected Activity activity;
    protected int height;
    protected int width;
    protected int densityDpi;
    protected MyApplication application;
    private ToolbarContainer toolBarHelper;
    private final String pageName = this.getClass().getSimpleName();
    /**
     * 应用程序管理实例
     */
    private ActivityRegistry appManager;

    private DisplayMetrics metrics;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        SetStatusBarColor();

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        densityDpi = metrics.densityDpi;

        application = (MyApplication) getApplication();
        pRes = getResources();

        //应用管理器的实例注册
        if (appManager == null) {
            appManager = ActivityRegistry.getInstance();
        }
        appManager.addActivity(this);
        //注册图片选择器
        ImagePicker.register(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Each call builds a new container around the layout, which replaces the helper that
        // setToolBarVisible acts on.
        toolBarHelper = new ToolbarContainer(this, layoutResID);
        toolbar = toolBarHelper.getToolbar();
        if (toolbar != null) {
            toolbar.setTitle("");
        }
        // This call goes to the View overload of setContentView, so it does not recurse into this
        // method; the title is cleared before this point so that no activity label shows.
        setContentView(toolBarHelper.getContainer());
        if (toolbar != null) {
            //把 Toolbar 当做 ActionBar 给设置了
            setSupportActionBar(toolbar);
            //去除 title 左边的缩进
            setToolbarInsets(toolbar);
        }

        //可以使用以下方法，改变“点击返回”按钮的图标:
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(AppResources.DrawableRes.btn_back);
        }
    }

    public void setToolBarVisible(int visible) {
        // setContentView(int), or setContentViewWithFlag with true, must run first; otherwise
        // toolBarHelper is null and this throws NullPointerException.
        toolBarHelper.setToolbarVisibility(visible);
    }


    /**
     * true sends the layout through the toolbar wrapper above; false installs the bare layout and
     * leaves toolbar and toolBarHelper unset.
     */
    public void setContentViewWithFlag(int layoutResID, boolean flag) {
        if (flag) {
            setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
    }

    public void setToolbarInsets(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow has the id android.R.id.home; finishing here closes the screen, and
        // returning true stops further handling of the item.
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


    /**
     * TextUtils.isEmpty is true for null and for length zero, so null and "" both give false while
     * " " gives true.
     */
    public boolean isNotEmpty(String code) {
        return !TextUtils.isEmpty(code);
    }


    public void initData() {

    }

    public void bindView(View v) {

    }

}
