/*
 * Gives home-style screens a base activity with the same creation steps as BaseActivity: screen
 * metrics, typed context and application fields, and ActivityRegistry and ImagePicker
 * registration. This class defines no toolbar-wrapping setContentView(int), so its toolbar helpers
 * work on the public toolbar field, which must be assigned before they are called. It also offers
 * a permission request, a status bar colour setter for newer API levels, and empty hooks for right
 * buttons and view binding.
 */
package com.dalribex.template.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.permission.helper.PermissionListener;
import com.permission.helper.PermissionManager;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.utils.ImagePicker;
import com.dalribex.template.utils.ToolbarContainer;
import com.zalleria.library.Activity.SPIBaseActivity;
import com.zalleria.library.ConfigCallback;
import com.zalleria.library.util.ActivityRegistry;

public class HomeBaseActivity extends SPIBaseActivity implements ConfigCallback {
    // UI相关
    public Toolbar toolbar;
    protected Activity mContext;
    protected int height;
    protected int width;
    protected int densityDPI;
    protected MyApplication application;
    private ToolbarContainer mToolBarHelper;
    private final String mPageName = this.getClass().getSimpleName();
    /**
     * 应用程序管理实例
     */
    private ActivityRegistry appManager;
    private ProgressDialog netDialog;


    private DisplayMetrics me;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        me = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(me);
        height = me.heightPixels;
        width = me.widthPixels;
        densityDPI = me.densityDpi;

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


    // 申请权限
    public void justPermissstiom() {
        // The call passes no permission list, and both callbacks are empty, so granting or denying
        // changes nothing in this class.
        PermissionManager.getInstance().requestPermissions(this, new PermissionListener() {
            @Override
            public void onDenied(String str) {

            }

            @Override
            public void onGranted() {

            }
        });
    }

    public void setToolBarVisible(int visible) {
        // Home screens set their layout without the toolbar container, so there is no toolbar.
        if (mToolBarHelper != null) {
            mToolBarHelper.setToolbarVisibility(visible);
        }
    }


    public void setContentView(int layoutResID, boolean flag) {
        if (flag) {
            setContentView(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
    }


    public void setRightBtn(int imgId) {
    }

    public void setRightBtn(String txt) {

    }

    public void setLeftToolBarImage(int imgId) {
        //可以使用以下方法，改变“点击返回”按钮的图标:
        if (getSupportActionBar() != null) {
            // This does nothing when there is no support action bar, for example when no toolbar
            // was installed.
            getSupportActionBar().setHomeAsUpIndicator(imgId);
        }
    }

    public void setToolBarBackground(int resId) {
        // toolbar is dereferenced directly, so it must be assigned first or this throws
        // NullPointerException.
        toolbar.setBackgroundResource(resId);
    }


    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists from API 21, so on older devices the call is skipped;
        // color is a colour value, not a resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(color);
        }
    }

    public void setTitleBackGroundResource(int resourceId) {
        // A view with the id iv_title must exist inside toolbar and be an ImageView; if it is
        // missing the call throws NullPointerException, and if it is another type it throws
        // ClassCastException.
        ImageView titleTxt = (ImageView) toolbar.findViewById(AppResources.IdRes2.iv_title);
        titleTxt.setImageResource(resourceId);
    }

    public void onCreateCustomToolBar(Toolbar toolbar) {
        // Setting zero start and end insets removes the toolbar's default gap before the title.
        toolbar.setContentInsetsRelative(0, 0);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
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

    public void bindView() {

    }

    public void bindView(View view) {

    }

    public boolean isNotEmpty(String code) {
        return !TextUtils.isEmpty(code);
    }
}
