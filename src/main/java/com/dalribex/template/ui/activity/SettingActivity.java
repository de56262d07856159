/*
 * Settings screen whose rows open other screens or web pages, with logout and a manual update
 * check. onCreate inflates the layout, binds the views and opens two photo disk caches, reading a
 * front and back bitmap from each, then wires the click listeners and shows the version name. The
 * update check sends a signed request, and loadNetData stores a successful reply in UserPrefs. It
 * then compares the server version code with the installed one and shows either an update dialog
 * or a latest-version dialog. The logout thread and onDestroy share the two cache handles, and
 * cachesClosedByLogout decides which of them closes the caches.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.utils.ImageCache;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.DownloadDialog;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.DeviceInfo;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.Logger;

import commonlibrary.model.AbstractModel;
import commonlibrary.request.NetRequestListener;
import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.util.Stack;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
DownloadDialog.OnChoiceListener, NetRequestListener, NetDataCallback {

    /**
     * Rows bound in bindView; all except setTwoLayout get this activity as click listener, so
     * setTwoLayout has no click handling here.
     */
    RelativeLayout bindPhoneLayout, editPassLayout, setTwoLayout,bindCardLayout,
            exitLayout, userAgreementLayout, aboutUsLayout;
    RelativeLayout aboutPrivateLayout, checkVersionLayout;
    private ImageView backIcon;
    private TextView titleText;
    private Bitmap returnCarBackBitmap;  // 还车背面
    private Bitmap returnCarFrontBitmap; // 还车正面
    private Bitmap findCarFrontBitmap;  // 寻车正面
    private Bitmap findCarBackBitmap;  // 寻车背面
    /**
     * Opened in onCreate under returnCarPhotoKey and findCarPhotoKey; each holds entries keyed
     * "zhengmian" and "fanmian", which the logout thread removes before closing the cache.
     */
    private com.jakewharton.disklrucache.DiskLruCache returnCarCache;  // 还车缓存
    private com.jakewharton.disklrucache.DiskLruCache findCarCache;  // 寻车缓存
    /**
     * Set on the UI thread when logout is confirmed, before the thread that closes both caches is
     * started, so onDestroy skips its own close and the caches are not closed a second time.
     */
    private boolean cachesClosedByLogout = false;

    TextView cancelText, versionText;

    private String returnCarPhotoKey = "returncarphoto";
    private String findCarPhotoKey = "findcarphoto";

    @Override
    public void bindView(View view) {
        // Called with null from onCreate after setContentView, so each lookup searches the
        // inflated layout; the view argument is not read.
        backIcon = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        titleText.setText(getString(AppResources.StringRes.draw_user_setting));
        bindPhoneLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_bind_phone);
        editPassLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_edi_pass);
        setTwoLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_set_two);
        bindCardLayout= (RelativeLayout) findViewById(AppResources.IdRes2.rl_bind_card);
        exitLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_exit);
        userAgreementLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_user_xieyi);
        cancelText = (TextView) findViewById(AppResources.IdRes2.tv_cancel);
        versionText = (TextView) findViewById(AppResources.IdRes2.version);
        aboutUsLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_about_us);
        aboutPrivateLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_about_private);
        checkVersionLayout = (RelativeLayout) findViewById(AppResources.IdRes2.rl_check_new_version);
        checkVersionLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_seting);
        setToolBarVisible(View.GONE);
        // Must run before bindClickListeners and showVersionName, which use the fields it fills.
        bindView(null);
        // 获取设置缓存
        returnCarCache = ImageCache.openDiskCache(this, returnCarPhotoKey);
        findCarCache = ImageCache.openDiskCache(this, findCarPhotoKey);
        // Bitmaps are read only after both caches are open, because getBitmap takes the cache
        // handle.
        returnCarFrontBitmap = ImageCache.getBitmap(returnCarCache, "zhengmian");
        returnCarBackBitmap = ImageCache.getBitmap(returnCarCache, "fanmian");
        findCarFrontBitmap = ImageCache.getBitmap(findCarCache, "zhengmian");
        findCarBackBitmap = ImageCache.getBitmap(findCarCache, "fanmian");

        bindClickListeners();
        showVersionName();
    }

    private void showVersionName() {
        // String.valueOf turns a null version name into the text "null" instead of passing null
        // on; a name such as "2.3.1-debug" is shown as "2.3.1".
        String version = String.valueOf(DeviceInfo.getVersionName(this));
        if (version.contains("-debug")) {
            version = version.replace("-debug", "");
        }

        versionText.setText(version);
    }

    private void bindClickListeners() {
        bindPhoneLayout.setOnClickListener(this);
        bindCardLayout.setOnClickListener(this);
        editPassLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        aboutPrivateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id with no branch is ignored.
        if (v.getId() == AppResources.IdRes2.rl_about_us) {
            String aboutUs = UserPrefs.getChannelField("aboutUs");
            WebActivity.start(SettingActivity.this, aboutUs);
            Logger.debug("eeee", "链接" + aboutUs);
        } else if (v.getId() == AppResources.IdRes2.rl_about_private) {
            WebActivity.start(SettingActivity.this, "http://test.carshare.example/jsp/common/privacy.jsp");
        }else if (v.getId() == AppResources.IdRes2.rl_bind_phone) {
            // 绑定手机
            SettingActivity.this.gotoActivity(BindMobilePhoneActivity.class);
        } else if (v.getId() == AppResources.IdRes2.rl_edi_pass) {
            // 修改密码
            SettingActivity.this.gotoActivity(UpdatePassWordActivity.class);
        }else if (v.getId() == AppResources.IdRes2.rl_bind_card) {
            // 绑定银行卡
            SettingActivity.this.gotoActivity(BindCardStepOneActivity.class);
        } else if (v.getId() == AppResources.IdRes2.rl_exit) {
        	// 注销
        	UserPrefs.clearUser();
        	// Unlike the tv_cancel logout, this branch asks for no confirmation, does not keep the
        	// hotline and leaves the photo caches untouched; it clears the user and closes only
        	// this screen.
        	SettingActivity.this.finish();
        } else if (v.getId() == AppResources.IdRes2.rl_user_xieyi) {
            // 用车协议
            WebActivity.start(SettingActivity.this, UserPrefs.getChannelField("customerProtocol"));
        } else if (v.getId() == AppResources.IdRes2.tv_cancel) {
            // 退出登录
            showLogoutDialog();
        } else if (v.getId() == AppResources.IdRes2.iv_back) {
            SettingActivity.this.finish();
        } else if (v.getId() == AppResources.IdRes2.rl_check_new_version) {
            // 检查版本更新
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(AppResources.StringRes.comm_net_unavailable);
            } else {
                // true makes the request show a network progress dialog, which loadNetData
                // dismisses when the reply arrives.
                checkVersion(true);
            }
        }
    }

    /*
     * 版本检测
     * 入参:clientType 1：安卓
     */
    private final int versionRequestCode = 1111;
    private void checkVersion(boolean isShowNetDialog) {
        if (!isNetworkAvailable(getApplication())) {
            toast(AppResources.StringRes.toast_net_error);
            return;
        }
        RequestMap map = new RequestMap();
        if (isShowNetDialog) {
            map.setShowNetDialog(this);
        }

        // clientType must be put before the token line so it is part of the map the signature is
        // generated from.
        map.put("clientType", "1");  // 1:安卓
        map.put("token", SignUtils.generateSign("/version/channelClient", map));
        // Constructing the model sends the request; its result comes back through loadNetData with
        // versionRequestCode.
        new GetVersionModel(this, map, versionRequestCode);
    }

    boolean versionLoaded = false;
    @Override
    public void loadNetData(Object object , int requestCode) {
        // The progress dialog is dismissed for every reply, before the request code is checked.
        dismissDialog();
        if (requestCode == versionRequestCode) {
            this.versionLoaded = true;
            GetVersionBean getVersionBean = (GetVersionBean) object;
            // Only code "10000" counts as success; any other code leaves the stored prefs
            // unchanged and shows nothing.
            if ("10000".equals(getVersionBean.getCode())) {
                UserPrefs.setCancelOrderCount(getVersionBean.getData().getCancelOrderCount());
                // The whole reply bean is serialized to JSON and stored as the channel client
                // data.
                UserPrefs.setChannelClient(JsonUtils.toJson(getVersionBean));
                handleVersionResult(getVersionBean);
                Logger.error("sssaaaasss", "getVersionBean-1");
            }
        }
    }

    /**
     * Compares the server versionCode, parsed as an int, with the installed
     * packageInfo.versionCode: server "12" against installed 11 shows the update dialog, while
     * server "11" or lower shows the latest-version dialog. A missing package, a non-numeric code
     * or missing data all land in the catch and show the same busy message.
     */
    private void handleVersionResult(GetVersionBean getVersionBean) {
        if (getVersionBean == null) {
            showVersionError("系统繁忙，请稍候再试");
            return;
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            if (Integer.parseInt(getVersionBean.getData().getVersionCode()) > versionCode) {
                // 检测到有更新
                showUpdateDialog(getVersionBean);
            } else {
                showLatestVersionDialog();
            }

        } catch (Throwable e) {
            showVersionError("系统繁忙，请稍候再试");
        }
    }

    private void showUpdateDialog(GetVersionBean getVersionBean) {
        // getIsForced must not be null, since equals is called on it; only the value "1" makes the
        // update forced.
        final boolean isForced = getVersionBean.getData().getIsForced().equals("1");
        String versionName = "版本号：" + getVersionBean.getData().getVersionName();
        String instruction;
        // With no instruction the variable stays null, and the message below leaves that line out.
        if (TextUtils.isEmpty(getVersionBean.getData().getInstruction())) {
            instruction = null;
        } else {
            instruction = "更新内容：\n" + getVersionBean.getData().getInstruction();
        }

        String isWifi;
        isWifi = NetworkUtils.isWifi(this) ?
                "发现新版本可进行更新，是否更新？" : "您尚未连接WiFi将消耗流量进行更新，是否更新？";
        // Builds the version line, the optional instruction block and the Wi-Fi or mobile-data
        // question, each ending its own line, e.g. "版本号：2.0\n更新内容：\n...\n" followed by the
        // question.
        String msg = versionName + "\n" + (instruction == null ? "" : instruction + "\n") + isWifi;
        final GetVersionBean versionBean = getVersionBean;
        try {
            // For a forced update the second button reads 退出 and its listener finishes this
            // activity; for an optional update it reads 取消 and its listener does nothing more.
            CommonDialog commonDialog = new CommonDialog(SettingActivity.this,
                    "升级提示", msg, "升级", isForced ? "退出" : "取消",
                    new CommonDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming hands the version data to a DownloadDialog, which reports
                            // the user's choice back through onChoice.
                            DownloadDialog downloadDialog =
                                    new DownloadDialog(SettingActivity.this, versionBean.getData());
                            downloadDialog.setCallback(SettingActivity.this);
                            downloadDialog.show();
                        }
                    }, new CommonDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (isForced) {
                                SettingActivity.this.finish();
                            }
                        }
                    });
            // Not cancelable, so the back key or an outside tap cannot close it without a button
            // choice.
            commonDialog.setCancelable(false);
            commonDialog.setContentGravity(3);
            commonDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onChoice(boolean isExit) {
        if (isExit) {
            SettingActivity.this.finish();
        }
    }

    /**
     * A null or empty text falls back to a network-failure message before the dialog is shown.
     */
    private void showVersionError(String details) {
        if (TextUtils.isEmpty(details)) {
            details = "获取更新信息失败，请检查网络后重试";
        }
        showMessageDialog(details);
    }

    private void showMessageDialog(String message) {
        // The only listener, on 确定, finishes the activity, so every version error also closes this
        // screen.
        CommonDialog dlg = new CommonDialog(SettingActivity.this, "",
                message, "确定", "", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                SettingActivity.this.finish();
            }
        }, null);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        // Confirming starts the background clean-up and at the same time sends the user to
        // MainActivity2, finishing every other registered activity.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("确定退出吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // User data and cached photos are cleared on a background thread, alongside the
                // navigation below.
                cachesClosedByLogout = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The hotline is read before the user fields are cleared and written back
                        // after, which keeps it across logout.
                        String hotLine = UserPrefs.getHotLine();
                        UserPrefs.clearUser();
                        UserPrefs.setUserSex("0");
                        UserPrefs.setUserPicUrl("");
                        UserPrefs.setHotLine(hotLine);
                        // 当退出登录要先清空图片缓存的
                        ImageCache.removeEntry(returnCarCache, "zhengmian");
                        ImageCache.removeEntry(returnCarCache, "fanmian");
                        ImageCache.removeEntry(findCarCache, "zhengmian");
                        ImageCache.removeEntry(findCarCache, "fanmian");
                        // Closing follows the removals on the same thread; the UI thread does not
                        // close these caches again because cachesClosedByLogout was set before the
                        // thread started.
                        ImageCache.closeDiskCache(returnCarCache);
                        ImageCache.closeDiskCache(findCarCache);
                    }
                }).start();

                // 直接跳转到首页
                @SuppressWarnings("unchecked") Stack<Activity> activities = ActivityRegistry.activities != null ? (Stack<Activity>) ActivityRegistry.activities.clone() : null;
                // The registry stack was cloned, so the loop below walks a copy that later
                // registry changes do not affect; FLAG_ACTIVITY_REORDER_TO_FRONT brings an
                // existing MainActivity2 in the task to the front instead of creating another.
                Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
                intent.putExtra("notShowAdverise", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                SettingActivity.this.startActivity(intent);

                if (activities != null) {
                    int size = activities.size();
                    // Every entry in the copy that is not a MainActivity2, this screen included,
                    // is finished; null entries are skipped.
                    for (int i = 0; i < size; i++) {
                        if (activities.get(i) == null) {
                            continue;
                        }

                        if (!(activities.get(i) instanceof MainActivity2)) {
                            activities.get(i).finish();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    private void showLatestVersionDialog() {
        // Shown when the installed version code is equal to or higher than the server's; it has
        // only a negative 好的 button, with no listener.
        CommonDialog commonDialog = new CommonDialog(SettingActivity.this);
        commonDialog.setMessage("当前已是最新版本");
        commonDialog.setNegativeButton("好的", AppResources.ColorRes.main_color_tip_green, null);
        commonDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the caches only when logout has not already handed them to its background thread.
        if (!cachesClosedByLogout) {
            ImageCache.closeDiskCache(returnCarCache);
            ImageCache.closeDiskCache(findCarCache);
        }
        super.onDestroy();
    }

    @Override
    public void onErrorCallBack(AbstractModel.HttpError error, String errorMsg, String bussinessCode, int resultId) {
        Logger.info("ccc", "SettingActivity.onErrorCallBack. " + error);
        // Only a timeout shows a toast; every error is logged first.
        if (error == AbstractModel.HttpError.TimeoutError) {
            toast("请求超时，请稍后重试。");
        }
    }
}
