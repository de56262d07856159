package com.dalribex.template;

import android.util.Log;

import com.zalleria.library.ApiConfig;

public class AppApplication extends MyApplication {

    @Override
    public void onCreate() {
        // The parent onCreate runs first, so the shared setup is done before these ApiConfig
        // values are assigned.
        super.onCreate();

        //判断是否测试状态
        Log.d("AppApplication", "AppApplication.onCreate. debug=false");
        ApiConfig.debug = false;

        //设置服务器地址
        ApiConfig.serverUrl = "http://staging.example";
        //微信 AppId
        ApiConfig.wxAppId = "YOUR_WECHAT_APP_ID";

    }

}
