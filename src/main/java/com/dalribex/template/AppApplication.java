package com.dalribex.template;

import android.util.Log;

import com.zalleria.library.ApiConfig;

public class AppApplication extends MyApplication {

    @Override
    public void onCreate() {
        //判断是否测试状态
        Log.d("AppApplication", "AppApplication.onCreate. debug=false");
        ApiConfig.isDebug = false;

        //设置服务器地址
        ApiConfig.baseHost = "http://staging.example";
        //微信 AppId
        ApiConfig.WX_APP_ID = "YOUR_WECHAT_APP_ID";

        // The shared setup reads the server address, so it runs after the values above are set.
        super.onCreate();
    }

}
