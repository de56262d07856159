package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.alibaba.fastjson.JSONArray;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.ConfrmReturnCarActivity;
import com.dalribex.template.ui.activity.FaultReportActivity;
import com.dalribex.template.ui.activity.FeedbackActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.OrderDetailActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.dalribex.template.ui.activity.ReturnAreaActivity;
import com.dalribex.template.ui.activity.TotalConsumptionActivity;
import com.dalribex.template.ui.activity.UnlockActivity;
import com.dalribex.template.widget.RightMenuPanelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.ble.CarBox;

/** The in-trip order screen (OrderDetailActivity): the car's controls over the network and Bluetooth. */
public class OrderDetailActivityTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);
    /**
     * A fresh box for each test; it records the commands it receives, plays back queued replies
     * and tracks whether the doors are open.
     */
    private CarBox box;

    @Before
    public void carAndPhone() {
        // Static fields shared by the whole app, reset so no earlier test's values reach the
        // screen.
        MyApplication.cityCode = "0";
        MyApplication.versionCode = 0;
        // The box's id "101" matches the car that `TripFixture.inUse(api, "101")` puts on the
        // order.
        box = new CarBox("沪A10001", "AA:BB:CC:00:01:01", "101");
    }

    private OrderDetailActivity open(String orderId) {
        return driver.start(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId));
    }

    /**
     * Turns the shadow adapter on or off; the screen checks this before it chooses Bluetooth.
     */
    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** Taps a car control and waits until its popup has said it succeeded and closed. */
    private void control(OrderDetailActivity screen, int button, String success) {
        screen.findViewById(button).performClick();
        TripFixture.until(driver, () -> success.equals(TripFixture.popup()));
        TripFixture.until(driver, () -> TripFixture.popup() == null);
    }

    private long count(String path) {
        return api.paths().stream().filter(path::equals).count();
    }

    /** The attempt logs the screen keeps for OrderPayActivity when it stops: [unlock, lock]. */
    private static JSONArray logsOnStop(OrderDetailActivity screen) {
        // `onStop` is where the screen writes the attempt logs to UserPrefs, so it must be called
        // before they are read.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        return JSON.parseArray(UserPrefs.getSaveOpBleLogs());
    }

    @Test
    public void networkControlsAndTheOrderRefreshedEvery40Seconds() {
        String orderId = TripFixture.inUse(api, "101");
        // An empty stored Bluetooth name, with the adapter never turned on, keeps every control on
        // the network route.
        UserPrefs.setUserBleName("");
        OrderDetailActivity screen = open(orderId);
        TripFixture.until(driver, () -> driver.screen().contains("[我要还车] [小型电动车/沪A10001] [取车密码：] [开锁码：1234　锁门码：##]"));
        // Each control posts to `/operation/lock` with its own type: whistle "4", lock "5", unlock
        // "1".
        control(screen, R.id.tv_whistle, "鸣笛成功");
        assertEquals("4", TripFixture.last(api, "/operation/lock").get("type"));
        control(screen, R.id.tv_close, "锁门成功");
        assertEquals("5", TripFixture.last(api, "/operation/lock").get("type"));
        control(screen, R.id.tv_open, "开锁成功");
        assertEquals("1", TripFixture.last(api, "/operation/lock").get("type"));

        long loads = count("/order/getOrderDetail");
        // Idling 40 seconds on the main looper brings exactly one more order detail load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        TripFixture.until(driver, () -> count("/order/getOrderDetail") == loads + 1);
    }

    @Test
    public void bluetoothLockAndUnlockGoThroughTheBoxAndAreLogged() {
        String orderId = TripFixture.inUse(api, "101");
        bluetooth(true);
        box.switchOn();
        OrderDetailActivity screen = open(orderId);
        long network = count("/operation/lock");
        // The box answers the lock with an empty notification before the real reply, so the screen
        // must skip the empty one and wait for the next.
        box.nextReply = Arrays.asList("", "015|T|C|101|0");  // an empty notification first
        control(screen, R.id.tv_close, "锁门成功");
        control(screen, R.id.tv_open, "开锁成功");
        // Both controls went through the box in the order tapped, and the network count did not
        // change.
        assertEquals(Arrays.asList("015|C|101", "015|O|101"), box.commands);
        assertTrue(box.open);
        assertEquals(network, count("/operation/lock"));
        JSONArray logs = logsOnStop(screen);
        // The unlock log is at index 0 even though the lock ran first, because the slots are fixed
        // as [unlock, lock].
        assertEquals("1", logs.getJSONObject(0).getString("operateType"));
        assertEquals("1", logs.getJSONObject(0).getString("operateResult"));
        assertEquals("2", logs.getJSONObject(1).getString("operateType"));
        assertEquals("1", logs.getJSONObject(1).getString("operateResult"));
    }

    /** Unlock takes "015|T|...0" and a "030|T|" reply with no 1 in its last 16 characters; lock only the first. */
    @Test
    public void boxRepliesAreJudgedAndARefusedOneFallsBackToTheNetwork() {
        String orderId = TripFixture.inUse(api, "101");
        bluetooth(true);
        box.switchOn();
        OrderDetailActivity screen = open(orderId);
        long network = count("/operation/lock");
        // This unlock reply has no 1 in its last characters, so it is accepted with no network
        // call.
        box.nextReply = Arrays.asList("030|T|00000000", "00000000");
        control(screen, R.id.tv_open, "开锁成功");
        assertEquals(network, count("/operation/lock"));

        // A 1 in the last 16 characters refuses the unlock, and the screen falls back to a network
        // type "1" call.
        box.nextReply = Arrays.asList("030|T|00000010", "00000000");
        control(screen, R.id.tv_open, "开锁成功");
        assertEquals("1", TripFixture.last(api, "/operation/lock").get("type"));
        // A "030" reply is not taken for a lock, so this lock also falls back, to type "5".
        box.nextReply = Arrays.asList("030|T|00000000", "00000000");
        control(screen, R.id.tv_close, "锁门成功");
        assertEquals("5", TripFixture.last(api, "/operation/lock").get("type"));
        // All three controls went to the box first, including the two that fell back.
        assertEquals(3, box.commands.size());

        JSONArray logs = logsOnStop(screen);
        // Each slot holds the latest attempt of its kind, and both latest attempts failed, hence
        // "0".
        assertEquals("0", logs.getJSONObject(0).getString("operateResult"));
        assertEquals("0", logs.getJSONObject(1).getString("operateResult"));
    }

    @Test
    public void silentBoxFallsBackToTheNetworkAtHalfTimeAndLogsTheTimeout() {
        String orderId = TripFixture.inUse(api, "101");
        bluetooth(true);
        box.switchOn();
        // A silent box never replies. The lock still succeeds through the network, and the lock
        // slot logs "timeout".
        box.silent = true;
        OrderDetailActivity screen = open(orderId);
        control(screen, R.id.tv_close, "锁门成功");
        assertEquals("5", TripFixture.last(api, "/operation/lock").get("type"));
        assertEquals(Arrays.asList("015|C|101"), box.commands);
        assertEquals("timeout", logsOnStop(screen).getJSONObject(1).getString("message"));
    }

    @Test
    public void bluetoothOffAsksFirstRefusalUsesTheNetworkAndTheTipSwitchesItOn() {
        String orderId = TripFixture.inUse(api, "101");
        bluetooth(false);
        box.switchOn();
        OrderDetailActivity screen = open(orderId);
        // With Bluetooth off, unlock first asks whether to use it. Choosing 不使用蓝牙 (don't use
        // Bluetooth) sends a network unlock.
        screen.findViewById(R.id.tv_open).performClick();
        driver.tap("不使用蓝牙");
        TripFixture.until(driver, () -> "开锁成功".equals(TripFixture.popup()));
        assertEquals("1", TripFixture.last(api, "/operation/lock").get("type"));
        TripFixture.until(driver, () -> TripFixture.popup() == null);

        // The tip offers to switch Bluetooth on. After choosing 使用蓝牙 (use Bluetooth) the adapter
        // is enabled, and the next lock goes to the box.
        driver.tap("蓝牙未开启，点击查看如何使用蓝牙开关车门");
        driver.tap("使用蓝牙");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        control(screen, R.id.tv_close, "锁门成功");
        assertEquals(Arrays.asList("015|C|101"), box.commands);
    }

    @Test
    public void returnAreaCostsMenusAndBack() {
        long t0 = System.currentTimeMillis();
        // The order is created at t0 and the screen is seen 5 minutes later. This gives the 2.00
        // time fee and the 8.00 top-up to the starting price that the cost screen shows.
        api.state.clock = () -> t0;
        String orderId = TripFixture.inUse(api, "101");
        api.state.clock = () -> t0 + 5 * 60_000L;
        OrderDetailActivity screen = open(orderId);
        // Confirming the return starts ConfrmReturnCarActivity with the order id and the car's
        // latitude as a string.
        driver.tap("我要还车");
        driver.tap("确认");
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfrmReturnCarActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(orderId, back.getStringExtra("orderId"));
        assertEquals("31.2305", back.getStringExtra("carLat"));

        // Opened again because the return confirmation above left the first screen behind.
        screen = open(orderId);
        screen.findViewById(R.id.tv_give_back).performClick();
        driver.tap("查看还车区域");
        ReturnAreaActivity area = (ReturnAreaActivity) driver.follow(3000);
        // the car, and lot 1's circle
        TripFixture.until(driver, () -> ((MapView) area.findViewById(R.id.map_view)).getMap().getOverlays().size() >= 2);
        // Points the driver back at the trip screen, since following a new activity moved it on.
        driver.current = screen;
        screen.findViewById(R.id.rl_onclick_price).performClick();
        assertEquals(TotalConsumptionActivity.class, driver.follow(3000).getClass());
        TripFixture.until(driver, () -> driver.screen().contains("[时长费] [¥2.00] [起步价补足] [¥8.00] [基础保障] [¥10.00]"));
        driver.current = screen;

        screen.findViewById(R.id.iv_menu).performClick();
        driver.tap("故障上报");
        assertEquals(FaultReportActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.iv_menu).performClick();
        driver.tap("意见反馈");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Back closes the open menu first, then asks for a second press; it never leaves the trip
        RightMenuPanelView menu = (RightMenuPanelView) screen.findViewById(R.id.mRightMenuPanelView);
        // Opens the menu first if needed, so the first Back has a drawer to close.
        if (!menu.isDrawerOpen()) {
            screen.findViewById(R.id.iv_menu).performClick();
        }
        // Idles 500 ms before the first back press.
        driver.idle(500);
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isDrawerOpen());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** The screen the loaded order's state names: booked to unlock, returned to payment, over to home. */
    @Test
    public void orderStateRouting() {
        String orderId = TripFixture.booked(api, "101");
        // ifReturnImg is set to "0" before any routing.
        UserPrefs.setIfReturnImg("0");
        // A booked order routes to unlock, status 30 to payment, and status 40 to home.
        assertEquals(UnlockActivity.class, routeOf(orderId));
        api.state.orders.get(orderId).put("status", 30);
        assertEquals(OrderPayActivity.class, routeOf(orderId));
        api.state.orders.get(orderId).put("status", 40);
        assertEquals(MainActivity2.class, routeOf(orderId));
    }

    /**
     * Opens a fresh screen, waits for it to finish once the order loads, and returns the class of
     * the activity it started.
     */
    private Class<?> routeOf(String orderId) {
        OrderDetailActivity screen = open(orderId);
        TripFixture.until(driver, screen::isFinishing);
        try {
            return Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
