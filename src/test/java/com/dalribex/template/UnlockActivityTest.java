/*
 * Drives UnlockActivity through AppDriver against the test API server. Each case starts from
 * TripFixture.booked, which logs in, pays the deposit and books a car. Cases feed the screen user
 * input such as the slide, taps and camera results, then wait with TripFixture.until for popup or
 * screen text. They check the next started activity and the order's status in api.state. Results
 * of activities started for a result are handed back by hand with receiveResult. The countdown
 * case moves server time through api.state.clock while it idles the main looper.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.FaultReportActivity;
import com.dalribex.template.ui.activity.FindCarPhotoActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.OrderDetailActivity;
import com.dalribex.template.ui.activity.ReturnAreaActivity;
import com.dalribex.template.ui.activity.ReturnCarPhotoActivity;
import com.dalribex.template.ui.activity.UnlockActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The unlock screen of a booked car (UnlockActivity), as a user runs it. */
public class UnlockActivityTest extends StandInTest {
    /**
     * Tests set the driver's current field by hand when control returns to an earlier screen, so
     * that screen(), tap and follow act on that screen again.
     */
    private final AppDriver driver = new AppDriver(false);

    /**
     * The order id is passed in the orderId extra of the starting intent.
     */
    private UnlockActivity open(String orderId) {
        return driver.start(UnlockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class).putExtra("orderId", orderId));
    }

    /**
     * Full pickup. The slide opens the photo screen, and both photos are taken until both upload
     * bars reach 100. The submit finishes that screen, and its result is handed to UnlockActivity.
     * The unlock-success popup and OrderDetailActivity are then expected, with the order at status
     * 10 and both pickup images stored as .jpg.
     */
    @Test
    public void slideTakesTwoPhotosUnlocksAndOpensTheTrip() throws Exception {
        String orderId = TripFixture.booked(api, "101");
        // Granted first, because TripFixture.camera fails unless the next started activity is an
        // image-capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UnlockActivity unlock = open(orderId);
        // The expected text stops at "00:1", so it matches while the free countdown keeps ticking.
        TripFixture.until(driver, () -> driver.screen().contains(
                "[黄浦区人民大道200号] [步行约1分钟 距离67米] [小型电动车] [沪A10001] [鸣笛寻车] [免费取车剩余] [00:1"));

        TripFixture.slide(unlock.findViewById(R.id.slideUnlock));
        // The cast fails if the slide starts any screen other than the photo screen.
        FindCarPhotoActivity photos = (FindCarPhotoActivity) driver.follow(5000);
        photos.findViewById(R.id.iv_car_card_zhengmian).performClick();
        // camera takes the next started intent off the queue, so each photo tap needs its own
        // camera call before the next tap.
        TripFixture.camera(photos);
        photos.findViewById(R.id.iv_car_card_fanmian).performClick();
        TripFixture.camera(photos);
        TripFixture.until(driver, () -> ((ProgressBar) photos.findViewById(R.id.tp_zm)).getProgress() == 100
                && ((ProgressBar) photos.findViewById(R.id.tp_fm)).getProgress() == 100);
        driver.tap("提交照片并开门");
        TripFixture.until(driver, photos::isFinishing);
        // Robolectric does not return a finished screen's result to its caller, so the photo
        // screen's result code and data are delivered to the unlock screen here.
        shadowOf(unlock).receiveResult(new Intent(unlock, FindCarPhotoActivity.class), shadowOf(photos).getResultCode(),
                shadowOf(photos).getResultIntent());

        // Points the driver back at the unlock screen after it followed the photo screen.
        driver.current = unlock;
        TripFixture.until(driver, () -> "开锁成功".equals(TripFixture.popup()));
        assertEquals(OrderDetailActivity.class, driver.follow(5000).getClass());
        JSONObject order = api.state.orders.get(orderId);
        assertEquals(10, order.getIntValue("status"));
        assertTrue(order.getString("takeImg1").endsWith(".jpg") && order.getString("takeImg2").endsWith(".jpg"));
    }

    /**
     * Double flash, then cancel. The popup goes from the in-progress text to success, and the
     * request sent is /operation/lock with type 4. With the cancel count at 3, the cancel dialog
     * names a limit of 3. Confirming finishes the screen, starts MainActivity2 and leaves the
     * order at status 40.
     */
    @Test
    public void doubleFlashThenCancelWarnsOfTheDailyLimitAndGoesHome() {
        String orderId = TripFixture.booked(api, "102");
        UserPrefs.setCancelOrderCount("3");
        UnlockActivity unlock = open(orderId);
        driver.tap("双闪寻车");
        // Checked right after the tap with no idle, so the in-progress popup must show at once.
        assertEquals("正在双闪...", TripFixture.popup());
        TripFixture.until(driver, () -> "双闪成功".equals(TripFixture.popup()));
        assertEquals("4", TripFixture.last(api, "/operation/lock").get("type"));
        TripFixture.until(driver, () -> TripFixture.popup() == null);

        unlock.findViewById(R.id.iv_menu).performClick();
        driver.tap("取消订单");
        assertTrue(driver.screen(), driver.screen().contains("每天最多可取消3次订单"));
        driver.tap("确定");
        TripFixture.until(driver, unlock::isFinishing);
        assertEquals(MainActivity2.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, api.state.orders.get(orderId).getIntValue("status"));
    }

    @Test
    public void guidePhotosHotlineAndTheRightMenu() {
        String orderId = TripFixture.booked(api, "101");
        // Set to true so the first-use guide shows. Tapping it must hide the guide picture and
        // clear the flag.
        UserPrefs.setFirstGuideShowForUnlock(true);
        UnlockActivity unlock = open(orderId);
        DrawerLayout drawer = (DrawerLayout) unlock.findViewById(R.id.id_drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        unlock.findViewById(R.id.rl_guide_main).performClick();
        assertEquals(View.GONE, unlock.findViewById(R.id.rl_guide_pic).getVisibility());
        assertFalse(UserPrefs.isFirstGuideShowForUnlock());

        driver.tap("客服电话：400-000-0000");
        // The hotline row starts a tel: intent with the number that TripFixture stored.
        assertEquals("tel:400-000-0000", shadowOf(unlock).getNextStartedActivity().getData().toString());

        // the lot has one of its three pictures, and the car no return pictures yet
        assertEquals(View.GONE, unlock.findViewById(R.id.btn_return_picture).getVisibility());
        unlock.findViewById(R.id.btn_parking).performClick();
        // Lets the lot-picture dialog build before its pager is read.
        driver.idle(200);
        assertEquals(1, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        unlock.findViewById(R.id.iv_menu).performClick();
        driver.tap("还车");
        driver.tap("查看还车区域");
        Intent area = shadowOf(unlock).getNextStartedActivity();
        assertEquals(ReturnAreaActivity.class.getName(), area.getComponent().getClassName());
        // 31.2305 differs from the user's 31.2310 set in TripFixture, so the intent carries the
        // car's position, not the user's.
        assertEquals("31.2305", area.getStringExtra("carLat"));
        unlock.findViewById(R.id.iv_menu).performClick();
        driver.tap("故障上报");
        Intent fault = shadowOf(unlock).getNextStartedActivity();
        assertEquals(FaultReportActivity.class.getName(), fault.getComponent().getClassName());
        // The extra key here is the lowercase "orderid".
        assertEquals(orderId, fault.getStringExtra("orderid"));
    }

    /** The car opens even when the user closed the popup first: the page still goes on to the trip. */
    @Test
    public void unlockReplyAfterThePopupWasClosedStillOpensTheTrip() {
        String orderId = TripFixture.booked(api, "101");
        UnlockActivity unlock = open(orderId);
        TripFixture.slide(unlock.findViewById(R.id.slideUnlock));
        // Waits until the slide has started the photo screen for a result, then takes that intent
        // off the queue so it is not mistaken for a later start.
        TripFixture.until(driver, () -> shadowOf(unlock).peekNextStartedActivityForResult() != null);
        shadowOf(unlock).getNextStartedActivity();
        // back from the pickup photos: the unlock goes out, and the user closes its popup at once
        shadowOf(unlock).receiveResult(new Intent(unlock, FindCarPhotoActivity.class), Activity.RESULT_OK, new Intent());
        // Checked at once: the unlock request is out, but its reply has not been handled yet.
        assertEquals("正在开锁...", TripFixture.popup());
        // Closes the popup through its cancel view before the reply arrives.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        assertEquals(OrderDetailActivity.class, driver.follow(5000).getClass());
        assertEquals(10, api.state.orders.get(orderId).getIntValue("status"));
    }

    /** The free countdown, then the charged time and cost, then the cancel its end makes, and the screen its reply names. */
    @Test
    public void freeCountdownThenChargedTimeThenAutoCancelToPayment() {
        // Server time is held at t0 while the car is booked.
        long t0 = System.currentTimeMillis();
        api.state.clock = () -> t0;
        String orderId = TripFixture.booked(api, "101");
        // 15 * 60000 - 2000 = 898000 ms after t0, so 2 s of free time remain and the countdown
        // reads 00:00:0x.
        api.state.clock = () -> t0 + 15 * 60_000L - 2000;
        UnlockActivity unlock = open(orderId);
        TripFixture.until(driver, () -> driver.screen().contains("[免费取车剩余] [00:00:0"));

        // One minute past the 15 free minutes: the screen should show 00:01:0x used and a cost of
        // ¥0.40.
        api.state.clock = () -> t0 + 16 * 60_000L;
        TripFixture.until(driver, () -> unlock.findViewById(R.id.tv_cost).getVisibility() == View.VISIBLE);
        driver.idle(500);
        assertTrue(driver.screen(), driver.screen().matches(".*\\[已用车 00:01:0\\d] \\[¥0.40].*"));

        api.state.clock = () -> t0 + 46 * 60_000L;
        // Server time is 46 minutes after t0. Idling 30 minutes fires any timers queued on the
        // main looper, which ends in the cancel that finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        TripFixture.until(driver, unlock::isFinishing);
        assertEquals(ReturnCarPhotoActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        // The cancel is expected to leave the order at status 30 and open ReturnCarPhotoActivity.
        assertEquals(30, api.state.orders.get(orderId).getIntValue("status"));
    }
}
