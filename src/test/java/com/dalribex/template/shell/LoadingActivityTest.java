/*
 * Drives LoadingActivity from a clean start through the privacy consent dialog, the permission
 * request, the channel version check and the optional or forced update. It then follows the
 * hand-off to the advert screen or the home map, checking what each step sends to the API and
 * stores in UserPrefs. launchAgain records consent and grants location, so a launch goes straight
 * to the version check. Tests that need the dialogs start the activity directly instead. The API's
 * channel data and advert seed are edited before a launch to choose which branch it takes.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.alibaba.fastjson.JSONArray;
import com.dalribex.template.AppDriver;
import com.dalribex.template.StandInTest;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.LoadingActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.StartActivity;
import com.dalribex.template.utils.AgreementUtils;
import com.dalribex.template.widget.ConfirmDialog;
import com.dalribex.template.widget.PrivacyDialog;
import com.zalleria.library.util.ActivityRegistry;

import commonlibrary.util.PhotoFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** First launch: consent, permissions, version check, update, adverts, and no network. */
public class LoadingActivityTest extends StandInTest {
    /**
     * Robolectric's application, used to grant permissions and to read the intents it started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(false);

    /** A launch after consent was given and location granted: no dialog before the version check. */
    private Activity launchAgain() {
        // Saved before the start so the consent dialog does not appear.
        AgreementUtils.agreeToPolicy();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return driver.start(LoadingActivity.class, new Intent());
    }

    @Test
    public void firstLaunchAgreeDenyPermissionsStillChecksVersionAndOpensAdverts() {
        Activity screen = driver.start(LoadingActivity.class, new Intent());
        assertTrue(driver.screen(), driver.screen().contains("欢迎使用蓝途出行"));
        driver.tap("同意");
        assertTrue(AgreementUtils.isAgreedToPolicy());
        driver.tap("继续");
        // The permissions are read back from what the screen requested, so the test denies
        // whatever set it asks for.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Calling the result callback directly plays a user denying every permission. A toast
        // warns, but the launch carries on.
        screen.onRequestPermissionsResult(0, asked, denied);
        assertEquals("拒绝权限可能导致部分功能无法使用", ShadowToast.getTextOfLatestToast());

        // Denying permissions does not stop the launch: the version check and the advert list
        // still run, and an advert with an image leads to StartActivity.
        StartActivity start = (StartActivity) driver.follow(15_000);
        // The version check comes first and the advert list second; the advert request is the one
        // at index 1.
        assertEquals(Arrays.asList("/version/channelClient", "/advertisement/advertisementList"), api.paths());
        // The advert request asks for image type "1", the same key under which other tests edit
        // the advert seed.
        assertEquals("1", api.requests.get(1).getValue().get("imagesType"));
        assertEquals("/img/ad1.png", start.adverts.get(0).getAndroidImgUrl());
        assertEquals("/h5/about.html", start.adverts.get(0).getImglink());
    }

    @Test
    public void channelFieldsStoredAtLaunchAreReadBack() {
        launchAgain();
        driver.follow(15_000);
        // Each listed channel field is stored under its own name and read back unchanged.
        for (String field : new String[]{"customerHotline", "customerProtocol", "customerGuide", "aboutUs", "deposit"}) {
            assertEquals(field, api.state.channel.getString(field), UserPrefs.getChannelField(field));
        }
        // These getters return values taken from the channel reply; the page ones come back as
        // full URLs under api.base.
        assertEquals("400-000-0000", UserPrefs.getHotLine());
        assertEquals("3", UserPrefs.getCancelOrderCount());
        assertEquals("0", UserPrefs.getApprovePassDeposit());
        assertEquals(api.base + "/h5/deposit.html", UserPrefs.getDepositText());
        assertEquals("3", UserPrefs.getAnthenday());
        assertEquals(api.base + "/h5/longrent.html", UserPrefs.getLongRentText());
        assertEquals(api.base + "/h5/sales.html", UserPrefs.getSalesText());
    }

    @Test
    public void consentIsAskedUntilAgreedAndThenKeptAndClosingThePermissionDialogGoesOn() {
        Activity first = driver.start(LoadingActivity.class, new Intent());
        // Declining finishes the screen without saving consent and before any request is sent.
        driver.tap("不同意");
        assertTrue(first.isFinishing());
        assertFalse(AgreementUtils.isAgreedToPolicy());
        assertTrue(api.requests.isEmpty());

        driver.start(LoadingActivity.class, new Intent());
        driver.tap("同意");
        // Closing the permission explanation instead of continuing still goes on to the version
        // check.
        driver.tap("关闭");
        assertTrue(AgreementUtils.isAgreedToPolicy());
        assertEquals(StartActivity.class, driver.follow(15_000).getClass());
        assertEquals("/version/channelClient", api.paths().get(0));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        driver.start(LoadingActivity.class, new Intent());
        // The consent dialog is shown only until consent has been saved.
        assertFalse(driver.screen(), driver.screen().contains("欢迎使用蓝途出行"));
        assertNotNull(driver.follow(15_000));
        assertEquals("/version/channelClient", api.paths().get(0));
    }

    @Test
    public void advertsWithoutImagesOrNoneGoStraightToTheHomeMap() {
        // An advert whose image URL is empty counts as no advert, so the launch skips the advert
        // screen.
        api.state.seed.getJSONObject("adverts").put("1", JSONArray.parseArray("[{\"androidImgUrl\":\"\",\"imglink\":\"/h5/about.html\"}]"));
        launchAgain();
        assertEquals(MainActivity2.class, driver.follow(15_000).getClass());
        // The home map is opened with no extras at all.
        assertNull(driver.current.getIntent().getExtras());

        api.state.seed.getJSONObject("adverts").put("1", new JSONArray());
        launchAgain();
        assertEquals(MainActivity2.class, driver.follow(15_000).getClass());
    }

    @Test
    public void withoutNetworkRetryChecksAgainAndSettingsOpens() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be put back later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the device reports having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        launchAgain();
        assertTrue(driver.screen(), driver.screen().contains("您的网络出现异常，是否进行网络设置"));
        driver.tap("重试");
        // Retrying while still offline shows the same dialog again and sends nothing.
        assertTrue(driver.screen(), driver.screen().contains("您的网络出现异常，是否进行网络设置"));
        assertTrue(api.requests.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(network);
        driver.tap("重试");
        assertEquals(StartActivity.class, driver.follow(15_000).getClass());
        assertEquals("/version/channelClient", api.paths().get(0));

        shadowOf(cm).setActiveNetworkInfo(null);
        Activity screen = launchAgain();
        // Confirming the no-network dialog opens the system settings.
        driver.tap("确定");
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionDownloadsTheUpdateRetriesAFailureAndOpensTheInstaller() {
        // Version code 2 makes the check offer an update, as the dialog text below shows.
        api.state.channel.put("versionCode", "2");
        api.state.channel.put("versionName", "1.1");
        api.state.channel.put("instruction", "修复问题");
        // the device's package manager reads the same signer from the downloaded file as from the app
        PhotoFileUtils.basePath = app.getExternalFilesDir(null).getAbsolutePath();
        Signature signer = new Signature("0102");
        PackageManager pm = app.getPackageManager();
        // The app and the downloaded archive report the same signer, so the signature comparison
        // before installing passes.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signer};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signer};
        shadowOf(pm).setPackageArchiveInfo(PhotoFileUtils.basePath + "/apk/abc.apk", archive);
        ActivityRegistry.activities = null;

        Activity screen = launchAgain();
        // Gives the update dialog time to appear.
        driver.idle(300);
        assertTrue(driver.screen(), driver.screen().contains("升级提示"));
        assertTrue(driver.screen(), driver.screen().contains("版本号：1.1 更新内容： 修复问题"));
        driver.tap("升级");
        // The update file is not served yet, so the first download fails.
        waitUntil(() -> driver.screen().contains("下载失败"));
        // Serving 200,000 bytes at the download path lets the retry succeed.
        api.files.put("apk/app.apk", new byte[200_000]);
        driver.tap("重试");
        // The screen finishes once the download completes and the installer is started.
        waitUntil(() -> screen.isFinishing());
        assertTrue(driver.screen(), driver.screen().contains("[下载完成] [100%]"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the version check reached the API, because the update path never requests adverts.
        assertEquals(List.of("/version/channelClient"), api.paths());
    }

    @Test
    public void forcedUpdateExitsWhileAnOptionalOneCanBeSkipped() {
        api.state.channel.put("versionCode", "2");
        api.state.channel.put("isForced", "1");
        Activity screen = launchAgain();
        driver.idle(300);
        // Exiting a forced update finishes the screen. The idle afterwards shows that no advert
        // request follows.
        driver.tap("退出");
        assertTrue(screen.isFinishing());
        driver.idle(300);
        assertEquals(List.of("/version/channelClient"), api.paths());

        api.state.channel.put("isForced", "0");
        launchAgain();
        driver.idle(300);
        // Cancelling an optional update continues to the advert request and the advert screen.
        driver.tap("取消");
        assertEquals(StartActivity.class, driver.follow(15_000).getClass());
    }
}
