/*
 * Runs the startup gate: it first obtains policy consent through a dialog, then asks about
 * location and phone permissions, then fetches version info and finally advertisement data before
 * opening either the advert screen or the main screen. Each stage calls the next: consent leads to
 * checkLocationPermission, which reaches proceedToLoad or the permission callbacks, and all of
 * them initialise the map and call loadVersion. Version replies arrive in loadNetData or
 * onLoadError and either show an update dialog or post msgTimeout to the handler, which fetches
 * adverts once splashTimeUp is set. A 10 s timeoutRunnable, armed in loadVersion, jumps to the
 * main screen unless an update is pending or an advert reply has arrived, and the finished flag
 * makes late replies be ignored.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.bean.GetVersionBean;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.model.GetVersionModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.AgreementUtils;
import com.dalribex.template.utils.NetworkUtils;
import com.dalribex.template.utils.ScreenUtils;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.ConfirmDialog;
import com.dalribex.template.widget.DownloadDialog;
import com.dalribex.template.widget.PrivacyDialog;
import com.permission.helper.PermissionListener;
import com.permission.helper.PermissionManager;
import com.zalleria.library.ConfigCallback;
import com.zalleria.library.dialog.CommonDialog;
import com.zalleria.library.util.JsonUtils;
import com.zalleria.library.util.Logger;

import commonlibrary.response.NetDataCallback;
import commonlibrary.request.RequestCallback;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载页
 */
public class LoadingActivity extends BaseActivity implements DownloadDialog.OnChoiceListener, ConfigCallback, RequestCallback, NetDataCallback {
    private boolean canEnterMain;
    /**
     * Gate checked by the msgTimeout handler: adverts are only fetched while this is true, and
     * every sender of msgTimeout sets it first.
     */
    private boolean splashTimeUp;
    /**
     * Message code that makes the handler load adverts.
     */
    private final int msgTimeout = 1;
    private final int msgNext = 2;
    /**
     * Set once the server reports a newer version; it keeps timeoutRunnable from jumping to the
     * main screen while the update dialog is up.
     */
    boolean updateRequired = false;
    /**
     * Set as soon as any advert reply reaches loadNetData, so a later timeout leaves the advert
     * flow alone.
     */
    boolean adLoaded = false;
    boolean versionLoaded = false;
    /**
     * Delay in milliseconds (10 s) before timeoutRunnable fires; it is re-armed on each
     * loadVersion call.
     */
    private int timeoutMillis = 10000;
    /**
     * Once true, loadNetData drops every reply; set by the timeout and by onDestroy so a late
     * reply cannot start a second screen.
     */
    private boolean finished = false;
    /**
     * Cleared by proceedToLoad, the grant callback and onResume, and set again when
     * showNetworkError opens the settings screen.
     */
    private boolean needsPermissionCheck = true; // 首次或从设置返回后需要检查

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars need API 19, so older devices keep the default
        // window.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Consent is checked right after the layout is set, which starts the startup chain.
        setContentViewWithFlag(AppResources.LayoutRes.activity_loading, false);
        checkAgreement();

        //获取屏幕高度
        MyApplication.screenHeight = ScreenUtils.getScreenHeight(this);
        //获取屏幕宽度
        MyApplication.screenWidth = ScreenUtils.getScreenWidth(this);

    }

    /**
     * First step of the chain: without stored consent it shows the privacy dialog, whose confirm
     * goes on through onPolicyAgreed and whose cancel closes the screen; with consent it goes
     * straight to the permission check.
     */
    public void checkAgreement() {
        if (!AgreementUtils.isAgreedToPolicy()) {
            PrivacyDialog.getInstance()
                    .setTitle("欢迎使用蓝途出行")
                    .setContent("请在使用前查阅《服务协议》和《隐私政策》，并充分了解以下信息/权限申请情况：\n" +
                            "为了向您提供定位服务，我们会申请获取您的地理位置信息。\n" +
                            "为了识别设备，进行信息推送和安全保证等功能，我们会申请获取设备信息.")
                    .setConfirmText("同意")
                    .setCancelText("不同意")
                    .setListener(new PrivacyDialog.OnPrivacyListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            onPolicyAgreed();
                        }

                        @Override
                        public void onTermsClick() {
                            // 跳转到H5服务协议
                            openUrl("http://test.app.example/jsp/common/userAgreement.jsp");
                        }

                        @Override
                        public void onPrivacyClick() {
                            // 跳转到H5隐私政策
                            openUrl("http://test.app.example/jsp/common/privacy.jsp");
                        }
                    }).show(this);
        } else {
            //同意过
            checkLocationPermission();
        }
    }

    /**
     * 使用系统浏览器打开URL
     * @param url 要打开的URL地址
     */
    public void openUrl(String url) {
        // 确保URL以http或https开头
        Uri uri = Uri.parse(url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // 如果URL不以http或https开头，默认添加http
            uri = Uri.parse("http://" + url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // 验证Intent是否能被处理
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Starting only when some app resolves the intent avoids ActivityNotFoundException on
            // devices without a browser; otherwise the click does nothing.
            startActivity(intent);
        }
    }

    /**
     * Called from the privacy dialog's confirm; if consent is already stored the call does
     * nothing, so the permission check is not started twice.
     */
    public void onPolicyAgreed() {
        if (!AgreementUtils.isAgreedToPolicy()) {
            AgreementUtils.agreeToPolicy();
            checkLocationPermission();
        }
    }

    /**
     * Only fine location is tested; when it is held loading starts at once, otherwise an
     * explanation dialog lets the user request permissions or skip them, and both choices end in
     * loadVersion.
     */
    private void checkLocationPermission() {
        boolean locationPermission = PermissionManager.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        Logger.verbose("dev", "hasPermission====>" + locationPermission);
        if (locationPermission) {
            proceedToLoad();
        } else {
            ConfirmDialog.getInstance().setTitle("权限申请")
                    .setContent("\n1.为了向您提供定位服务，我们会申请获取您的地理位置信息。\n" +
                            "2.为了识别设备，进行信息推送和安全保证等功能，我们会申请获取设备信息。\n" +
                            "3.你可以通过系统设置进行权限的管理")
                    .setLeftText("继续").setRightText("关闭")
                    .setListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            requestPermissions();
                        }

                        @Override
                        public void onCancel() {
                            proceedToLoad();
                        }
                    }).show(this);
        }
    }

    /**
     * Continuation for the skip and already-granted paths: the map is initialised before the
     * version request starts.
     */
    private void proceedToLoad() {
        needsPermissionCheck = false;
        MyApplication app = (MyApplication) MyApplication.getInstance();
        app.initMap();
        loadVersion();
    }

    /**
     * Asks for phone state and both location permissions together; granted or denied, the map is
     * initialised and loadVersion runs, so a refusal only costs features, with a toast on denial.
     */
    private void requestPermissions() {
        PermissionManager.getInstance().requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        needsPermissionCheck = false; // 用户已授权
                        MyApplication app = (MyApplication) MyApplication.getInstance();
                        app.initMap();
                        loadVersion();
                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        toast("拒绝权限可能导致部分功能无法使用");
                        MyApplication app = (MyApplication) MyApplication.getInstance();
                        app.initMap();
                        loadVersion();
                    }
                });
    }

    /**
     * Runs after the version step via msgTimeout; without a network it shows the retry dialog
     * instead. The request code is the activity_start layout id, the same value loadNetData,
     * onLoadError and timeoutRunnable use to recognise and cancel advert requests.
     */
    private void loadAdverts() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkError(this);
            return;
        }
        RequestMap requestMap = new RequestMap();
        requestMap.put("imagesType", "1");
        requestMap.put("token", SignUtils.generateSign("/advertisement/advertisementList",requestMap));
        AdveriseModel model = new AdveriseModel(this, requestMap, AppResources.LayoutRes.activity_start);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's result to PermissionManager so the grant or denial can reach the
        // listener given in requestPermissions.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置页面返回时重置标记
        if (needsPermissionCheck) {
            // Any return to the screen clears the flag set before opening settings; no new check
            // is started here.
            needsPermissionCheck = false;
        }
    }

    /**
     * The thread has no delay, so the flag is set and msgTimeout sent at once; the Handler, built
     * on the main thread, delivers the message there, where loadAdverts runs.
     */
    private void startSplashTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                splashTimeUp = true;
                handler.sendEmptyMessage(msgTimeout);
            }
        }).start();
    }

    /**
     * Request code for the version call, kept apart from the advert code (the activity_start
     * layout id) in the callbacks.
     */
    private final int versionRequestCode = 1111;

    private void loadVersion() {
        Logger.debug("xassadadaa", "getVersion");
        // Removing before posting keeps a single pending timeout, so a retry from the network
        // dialog restarts the 10 s window instead of adding a second one.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        // The timeout is already armed here, so if the user stays on the network dialog for 10 s,
        // timeoutRunnable still opens the main screen.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkError(this);
            return;
        }
        //初始化请求数据
        RequestMap requestMap = new RequestMap();
        requestMap.put("clientType", "1");
        requestMap.put("token", SignUtils.generateSign("/version/channelClient",requestMap));
        // The model is given this activity as callback; its reply comes back through loadNetData
        // or onLoadError with versionRequestCode.
        GetVersionModel versionModel = new GetVersionModel(this, requestMap, versionRequestCode);
    }

    /**
     * Non-cancelable single-button dialog whose only way out closes the activity; used for version
     * errors.
     */
    private void showExitDialog(String msg) {
        CommonDialog dialog = new CommonDialog(this, "", msg, "确定", "", new CommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }, null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Offers a settings shortcut or a retry; retry calls loadVersion again, touches outside do
     * nothing, and cancelling the dialog finishes the activity.
     */
    public void showNetworkError(Context context) {
        try {
            CommonDialog dialog = new CommonDialog(context, null, "您的网络出现异常，是否进行网络设置", "确定", "重试", new CommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    try {
                        Intent netIntent;
                        // Build.VERSION.SDK is the API level as a string; above 10 the general
                        // settings screen opens, at 10 or below a fixed wireless settings
                        // component is used.
                        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 10) {
                            netIntent = new Intent(Settings.ACTION_SETTINGS);
                        } else {
                            netIntent = new Intent();
                            ComponentName localComponentName = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            netIntent.setComponent(localComponentName);
                        }
                        context.startActivity(netIntent);
                        needsPermissionCheck = true; // 从设置页面返回时需要重新检查
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new CommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    loadVersion();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
        } catch (Exception localException) {
        }
    }

    /**
     * Builds the message from the version name, the optional change notes and a Wi-Fi or
     * mobile-data warning; with no notes it is just the version line followed by the warning.
     */
    private void showUpdateDialog(final GetVersionBean versionBean) {
        // Only the exact string "1" makes the update forced; then the second button reads exit and
        // closes the app instead of continuing.
        final boolean force = versionBean.getData().getIsForced().equals("1");
        String v = "版本号：" + versionBean.getData().getVersionName();
        String i = TextUtils.isEmpty(versionBean.getData().getInstruction()) ? null : "更新内容：\n" + versionBean.getData().getInstruction();
        String w;
        if (NetworkUtils.isWifi(this)) {
            w = "发现新版本可进行更新，是否更新？";
        } else {
            w = "您尚未连接WiFi将消耗流量进行更新，是否更新？";
        }
        try {
            String message = v + "\n" + (i == null ? "" : i + "\n") + w;
            // Upgrade hands the version data to DownloadDialog, which reports back through
            // onChoice; the other button either finishes or resumes the chain by sending
            // msgTimeout.
            CommonDialog dialog = new CommonDialog(this, "升级提示", message, "升级", force ? "退出" : "取消", new CommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    DownloadDialog downloadDialog = new DownloadDialog(LoadingActivity.this, versionBean.getData());
                    downloadDialog.setCallback(LoadingActivity.this);
                    downloadDialog.show();
                }
            }, new CommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (force) {
                        finish();
                    } else {
                        canEnterMain = true;
                        splashTimeUp = true;
                        handler.sendEmptyMessage(msgTimeout);
                    }
                }
            });
            // Not cancelable, so the user must pick a button; the timeout was removed in
            // handleVersion, so the dialog can stay up with no time limit.
            dialog.setCancelable(false);
            dialog.setContentGravity(3);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Created on the main thread when the activity is built, so messages sent from
     * startSplashTimer's worker thread are handled here on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgTimeout:
                    // The lock is the Handler instance itself, since this inside the anonymous
                    // class refers to it.
                    synchronized (this) {
                        if (splashTimeUp) {
                            canEnterMain = false;
                            loadAdverts();
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Armed by loadVersion; it yields to a pending update, and if no advert reply has arrived it
     * marks the screen finished, cancels requests tagged with the advert code and opens the main
     * screen. If adverts already answered it does nothing, leaving loadNetData in charge.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (updateRequired) {
                return;
            }
            if (!adLoaded) {
                finished = true;
                RequestManager.getInstance().getRequestQueue().cancelAll(AppResources.LayoutRes.activity_start);
                goToMain();
            }
        }
    };

    /**
     * Dispatches on the request code, and every reply is dropped once finished is set; code
     * "10000" is treated as success for both calls.
     */
    @Override
    public void loadNetData(Object o, int i) {
        if (finished) {
            return;
        }
        if (i == versionRequestCode) {
            versionLoaded = true;
            GetVersionBean versionBean = (GetVersionBean) o;
            if ("10000".equals(versionBean.getCode())) {
                // On success the server's settings are cached in UserPrefs, including the whole
                // reply as JSON, before the version compare.
                UserPrefs.setHotLine(versionBean.getData().getCustomerHotline());
                UserPrefs.setCancelOrderCount(versionBean.getData().getCancelOrderCount());
                UserPrefs.setChannelClient(JsonUtils.toJson(versionBean));
                UserPrefs.setApprovePassDeposit(versionBean.getData().getIfApprovePassDeposit());
                UserPrefs.setDepositText(versionBean.getData().getDepositText());
                UserPrefs.setAnthenday(versionBean.getData().getAuthenDay());
                UserPrefs.setLongRentText(versionBean.getData().getLongRentText());
                UserPrefs.setSalesText(versionBean.getData().getSalesText());
                Logger.info("TAG", "saveDeposit=" + versionBean.getData().getDepositText());
                handleVersion(versionBean);
                Logger.debug("sssaaaasss", "getVersionBean-1");
            } else {
                // Non-success version replies skip the update check and go straight to the advert
                // step.
                startSplashTimer();
                Logger.debug("sssaaaasss", "getVersionBean-2");
            }
        } else if (i == AppResources.LayoutRes.activity_start) {
            // Set before any branch, so a later timeout will not open a second screen.
            adLoaded = true;
            AdveriseBean imageBean = (AdveriseBean) o;
            if ("10000".equals(imageBean.getCode())) {
                AdveriseBean.DataBean data = imageBean.getData();
                if (data == null) {
                    goToMain();
                } else {
                    List<AdveriseBean.DataBean.ListBean> list = data.getList();
                    if (list == null || list.size() == 0) {
                        goToMain();
                    } else {
                        // Only entries with an Android image URL are kept; three entries, one with
                        // an empty URL, pass two to the advert screen, and none left means the
                        // main screen.
                        List<AdveriseBean.DataBean.ListBean> newList = new ArrayList<>();
                        for (AdveriseBean.DataBean.ListBean bean : list) {
                            if (!TextUtils.isEmpty(bean.getAndroidImgUrl())) {
                                newList.add(bean);
                            }
                        }
                        if (newList.size() > 0) {
                            startAdvert(newList);
                        } else {
                            goToMain();
                        }
                    }
                }
            } else {
                goToMain();
            }
        }
    }

    @Override
    public void onChoice(boolean application) {
        if (application) {
            finish();
        } else {
            canEnterMain = true;
            splashTimeUp = true;
            handler.sendEmptyMessage(msgTimeout);
        }
    }

    @Override
    public void onLoadError(String code, String msg, int requestCode) {
        if (requestCode == versionRequestCode) {
            startSplashTimer();
        } else if (requestCode == AppResources.LayoutRes.activity_start) {
            goToMain();
        }
    }

    /**
     * The only caller passes an ArrayList, which is Serializable, so the cast holds; this screen
     * closes after starting StartActivity.
     */
    private void startAdvert(List<AdveriseBean.DataBean.ListBean> head_advise) {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("AdveriseBean", (Serializable) head_advise);
        startActivity(intent);
        finish();
    }

    /**
     * Finishing after the start keeps the loading screen off the back stack.
     */
    public void goToMain() {
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }

    /**
     * Compares the server versionCode with the installed one: server 25 against local 24 marks an
     * update, stops the timeout and shows the dialog, while 24 or less sends msgTimeout to load
     * adverts.
     */
    private void handleVersion(GetVersionBean version) {
        // A null bean shows the busy-error exit dialog while msgTimeout also starts the advert
        // request.
        if (version == null) {
            canEnterMain = true;
            splashTimeUp = true;
            handler.sendEmptyMessage(msgTimeout);
            showVersionError("系统繁忙，请稍候再试");
            return;
        }
        int localVersion;
        try {
            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            localVersion = pi.versionCode;
            // A missing or non-numeric code throws and lands in the catch, which stops the timeout
            // and shows the exit dialog.
            int serverVersion = Integer.parseInt(version.getData().getVersionCode());
            if (serverVersion > localVersion) {
                //有新版本

                updateRequired = true;
                handler.removeCallbacks(timeoutRunnable);
                showUpdateDialog(version);
            } else {
                //获取广告
                canEnterMain = true;
                splashTimeUp = true;
                handler.sendEmptyMessage(msgTimeout);
            }
        } catch (Throwable e) {
            handler.removeCallbacks(timeoutRunnable);
            showVersionError("系统繁忙，请稍候再试");

        }
    }

    /**
     * Falls back to a network message when the text is empty.
     */
    private void showVersionError(String msg) {
        showExitDialog(TextUtils.isEmpty(msg) ? "获取更新信息失败，请检查网络后重试" : msg);
    }

    @Override
    protected void onDestroy() {
        // Setting finished and clearing all handler callbacks and messages keeps the timeout and
        // any queued msgTimeout from acting after destroy.
        finished = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
