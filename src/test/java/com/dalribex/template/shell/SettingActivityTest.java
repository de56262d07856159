/*
 * Opens SettingActivity and checks where each row leads, the version check's dialogs and outcomes,
 * and logging out or cancelling the account. Before reading the page addresses, the row and logout
 * tests run the version check and close its "up to date" dialog. The check stores the channel
 * data, including the download URL asserted in the last test. Both logout and cancel must clear
 * the user and keep the channel values.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.dalribex.template.AppDriver;
import com.dalribex.template.R;
import com.dalribex.template.StandInTest;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.BindCardStepOneActivity;
import com.dalribex.template.ui.activity.BindMobilePhoneActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.SettingActivity;
import com.dalribex.template.ui.activity.UpdatePassWordActivity;
import com.dalribex.template.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The settings screen: its rows, the version check and logging out. */
public class SettingActivityTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(false);

    /**
     * Taps a row by its text and returns the intent the current screen started, or null if it
     * started none.
     */
    private Intent opened(String row) {
        driver.tap(row);
        return shadowOf(driver.current).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheChannelPagesAndAccountScreens() {
        SettingActivity screen = driver.start(SettingActivity.class, new Intent());
        driver.tap("检查新版本");
        waitUntil(() -> driver.screen().contains("当前已是最新版本"));
        // Closes the "up to date" dialog so the rows can be tapped.
        driver.tap("好的");

        Intent about = opened("关于我们");
        assertEquals(api.base + "/h5/about.html", about.getStringExtra("url"));
        assertEquals(api.base + "/h5/protocol.html", opened("用户协议").getStringExtra("url"));
        // Only the target screen is checked for the privacy row, not a URL.
        assertEquals(WebActivity.class.getName(), opened("隐私政策").getComponent().getClassName());
        assertEquals(UpdatePassWordActivity.class.getName(), opened("修改密码").getComponent().getClassName());
        assertEquals(BindMobilePhoneActivity.class.getName(), opened("绑定手机号").getComponent().getClassName());
        assertEquals(BindCardStepOneActivity.class.getName(), opened("绑定银行卡").getComponent().getClassName());

        // Opening the about intent directly checks that WebActivity loads the URL it was given.
        WebActivity page = driver.start(WebActivity.class, about);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(api.base + "/h5/about.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logOutAndCancellingClearTheUserKeepTheChannelDataAndShowTheHomeMapOnce() {
        logIn("13800000001");
        // Set after sign-in so the test can see that the value survives logging out.
        UserPrefs.setHotLine("400-000-0000");
        SettingActivity screen = driver.start(SettingActivity.class, new Intent());
        driver.tap("检查新版本");
        waitUntil(() -> driver.screen().contains("当前已是最新版本"));
        driver.tap("好的");
        driver.tap("退出登录");
        driver.tap("确定");
        // The user is cleared once the id reads "-1"; the hot line must still be non-empty,
        // because channel data is kept.
        waitUntil(() -> "-1".equals(UserPrefs.getUserId()) && !UserPrefs.getHotLine().isEmpty());
        // The idle lets any late second start of the home map show up before counting.
        driver.idle(300);
        assertEquals("400-000-0000", UserPrefs.getHotLine());
        assertEquals("3", UserPrefs.getCancelOrderCount());
        assertTrue(screen.isFinishing());
        List<Intent> homes = new ArrayList<>();
        // Drains every intent the app started and keeps only those for the home map.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (MainActivity2.class.getName().equals(next.getComponent().getClassName())) {
                homes.add(next);
            }
        }
        assertEquals(1, homes.size());
        // The single home-map start asks it not to show adverts.
        assertTrue(homes.get(0).getBooleanExtra("notShowAdverise", false));

        driver.start(SettingActivity.class, new Intent());
        assertEquals(api.base + "/h5/about.html", opened("关于我们").getStringExtra("url"));
        // Cancelling the account keeps the same channel values that logging out does.
        driver.tap("注销");
        assertEquals("400-000-0000", UserPrefs.getHotLine());
        assertEquals("3", UserPrefs.getCancelOrderCount());
    }

    @Test
    public void versionCheckComparesVersionCodesAndReportsErrors() {
        driver.start(SettingActivity.class, new Intent());
        // Version code 0 is not newer, so the check reports the app is up to date.
        api.state.channel.put("versionCode", "0");
        driver.tap("检查新版本");
        waitUntil(() -> driver.screen().contains("当前已是最新版本"));
        driver.tap("好的");

        // A non-numeric code makes the check fail with the busy error, and confirming that error
        // finishes the screen.
        api.state.channel.put("versionCode", "v2");
        driver.tap("检查新版本");
        waitUntil(() -> driver.screen().contains("系统繁忙，请稍候再试"));
        driver.tap("确定");
        assertTrue(driver.current.isFinishing());

        SettingActivity screen = driver.start(SettingActivity.class, new Intent());
        api.state.channel.put("versionCode", "2");
        api.state.channel.put("isForced", "1");
        driver.tap("检查新版本");
        waitUntil(() -> driver.screen().contains("升级提示"));
        // The update text names the version and warns about using mobile data, since the device is
        // not on Wi-Fi.
        assertTrue(driver.screen(), driver.screen().contains("[版本号：1.0 您尚未连接WiFi将消耗流量进行更新，是否更新？]"));
        assertFalse(screen.isFinishing());
        driver.tap("退出");
        // For a forced update, "exit" finishes the settings screen.
        assertTrue(screen.isFinishing());
        // The check stored the download URL as a full address under api.base.
        assertEquals(api.base + "/apk/app.apk", UserPrefs.getChannelField("clientDownUrl"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping the check only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        driver.start(SettingActivity.class, new Intent());
        driver.tap("检查新版本");
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
