package com.dalribex.template;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalleria.library.ApiConfig;

import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalribex.template.bean.SmsLoginedBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.SendValidateCodeModel;
import com.dalribex.template.model.SmsLoginModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.map.AppConstants;
import com.dalribex.template.utils.SignUtils;
import com.dalribex.template.widget.ConfirmDialog;
import com.dalribex.template.widget.PrivacyDialog;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** Runs each test against a fresh API stand-in on this machine, which ApiConfig points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        ApiConfig.baseHost = api.start();
        AppConstants.URLs.APP_PAYMETHOD = api.base + "/sysSetting/payMethod";
        // statics that outlive a test in Robolectric's JVM: the dialogs remember their last
        // dismissal, FileProvider the folders of the first test's app
        ReflectionHelpers.setStaticField(PrivacyDialog.class, "instance", null);
        ReflectionHelpers.setStaticField(ConfirmDialog.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        PoiSearch.PLACES.clear();
        MyApplication.isNetworkReady = false;
    }

    @After
    public void stopApi() {
        RequestManager.getInstance().getRequestQueue().stop();
        api.stop();
    }

    /**
     * Logs phone in as LoginActivity does: asks the stand-in for a code, logs in with the code it
     * accepts, and stores the user with UserPrefs.
     */
    public static SmsLoginedBean logIn(String phone) {
        Object[] reply = new Object[1];
        RequestMap codeRequest = new RequestMap();
        codeRequest.put("phone", phone);
        codeRequest.put("type", "3");
        codeRequest.put("isSend", "1");
        codeRequest.put("token", SignUtils.generateSign("/customer/sendValidateCode", codeRequest));
        new SendValidateCodeModel((NetDataCallback) (data, viewId) -> reply[0] = data, codeRequest, 1);
        waitUntil(() -> reply[0] != null);
        RequestMap login = new RequestMap();
        login.put("phone", phone);
        login.put("zipCode", ((StatusBean) reply[0]).getDate());
        login.put("token", SignUtils.generateSign("/customer/smsLogin", login));
        reply[0] = null;
        new SmsLoginModel((NetDataCallback) (data, viewId) -> reply[0] = data, login, 2);
        waitUntil(() -> reply[0] != null);
        UserPrefs.saveSmsLoginedUser((SmsLoginedBean) reply[0]);
        return (SmsLoginedBean) reply[0];
    }

    /** Posts a form to the stand-in as a plain client (no token, so no sign is asked for). */
    public static JSONObject post(ApiServer api, String path, String... pairs) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < pairs.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(api.base + path).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
