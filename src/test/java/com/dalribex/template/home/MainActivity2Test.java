/*
 * Drives the home map screen through whole user flows and checks both what it shows and what it
 * sends. Each test starts from Home.reset(), sets up a user or server state through Home and api,
 * and starts MainActivity2 through the shared AppDriver or through Robolectric. It then acts on
 * views, map markers, EventBus posts and back-key events. Results are read from the map's drawn
 * overlays and markers, the screen text the driver finds, the Robolectric shadow's queue of
 * started activities, and the requests api recorded. Each check that depends on a server reply
 * waits first with waitUntil on the condition it needs.
 */
package com.dalribex.template.home;

import static com.dalribex.template.home.Home.CAR101;
import static com.dalribex.template.home.Home.CAR102;
import static com.dalribex.template.home.Home.CAR103;
import static com.dalribex.template.home.Home.LOT1;
import static com.dalribex.template.home.Home.LOT2;
import static com.dalribex.template.home.Home.LOT3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.dalribex.template.AppDriver;
import com.dalribex.template.AppResources;
import com.dalribex.template.StandInTest;
import com.dalribex.template.fragment.AdversimentDialog;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.CouponActivity;
import com.dalribex.template.ui.activity.CustomerGuideActivity;
import com.dalribex.template.ui.activity.EvAccountActivity;
import com.dalribex.template.ui.activity.InviteFriendsActivity;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.OrderDetailActivity;
import com.dalribex.template.ui.activity.OrderListActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.dalribex.template.ui.activity.ReturnCarPhotoActivity;
import com.dalribex.template.ui.activity.SettingActivity;
import com.dalribex.template.ui.activity.UnlockActivity;
import com.dalribex.template.ui.activity.UserInfoActivity;
import com.dalribex.template.ui.activity.WebsiteLetterActivity;
import com.zalleria.library.view.slidepanel.SlidingUpPanelLayout.PanelState;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The home map's jobs, as a user runs them from MainActivity2 against the stand-ins. */
public class MainActivity2Test extends StandInTest {
    /**
     * Every Home helper that taps or waits is given this driver; the first test sets its current
     * field by hand because it builds the activity with Robolectric instead of driver.start.
     */
    private final AppDriver driver = new AppDriver(false);

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the state Home.reset() sets up and not
        // from what an earlier test left.
        Home.reset();
    }

    @Test
    public void theFixCentresTheMapWhichShowsLotsAndAreasThenCarsWhenZoomedIn() {
        Home.user(Home.PHONE);
        // the map finishes loading after the fix has given the city
        ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("notShowAdverise", true));
        // The activity is created, started and resumed but not yet made visible, so the first
        // circle drawn can be captured before the later lot requests redraw the map.
        MainActivity2 home = screen.create().start().resume().get();
        BaiduMap map = Home.map(home);
        waitUntil(() -> Home.drawn(map, CircleOptions.class).size() == 1);
        // Kept by reference: the wait further down needs index 0 to become a different Overlay
        // object, which shows the areas were drawn again and not just left in place.
        Overlay firstDrawn = Home.drawn(map, CircleOptions.class).get(0);
        // By this point the location fix has already stored the city id that every lot request
        // below must carry.
        assertEquals("310100", UserPrefs.getCityId());
        screen.visible();
        // The driver did not start this activity, so it is pointed at it here before Home.tap and
        // Home.waitFor use it.
        driver.current = home;
        waitUntil(() -> count("/carRental/findParkinglotNew") == 2);
        // The recorded requests are read while holding api's lock, so other code that synchronises
        // on api cannot change them during the loop.
        synchronized (api) {
            for (Map.Entry<String, Map<String, String>> request : api.requests) {
                if (request.getKey().equals("/carRental/findParkinglotNew")) {
                    assertEquals("310100", request.getValue().get("cityId"));
                }
            }
        }
        // the lots and areas of the map-loaded request are drawn anew
        waitUntil(() -> Home.drawn(map, CircleOptions.class).get(0) != firstDrawn);

        // The map is centred on the fix position, 31.2310, 121.4740, to within 1e-9.
        assertEquals(31.2310, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.4740, map.getMapStatus().target.longitude, 1e-9);
        // At the starting zoom only lot markers are shown. They are compared as sets, so their
        // order does not matter.
        assertEquals(new HashSet<>(List.of(LOT1, LOT2, LOT3)), new HashSet<>(Home.markers(map)));
        // Two lots are drawn as polygons and one as a circle, which gives the three area overlays
        // counted after the eye toggles below.
        assertEquals(2, Home.drawn(map, PolygonOptions.class).size());
        // The address line is the city name followed by the fix's coordinates to five decimals.
        Home.waitFor(driver, "上海市31.23100,121.47400");

        // Zoom 17 is above the lot zoom, so the three car markers replace the lot markers.
        Home.zoom(map, 17f);
        waitUntil(() -> new HashSet<>(Home.markers(map)).equals(Set.of(CAR101, CAR102, CAR103)));

        // The eye icon toggles the area overlays. The first tap removes every circle and polygon,
        // and the second tap brings back all three.
        Home.tap(driver, home.eyeOpenIcon);
        assertEquals(0, Home.drawn(map, CircleOptions.class).size() + Home.drawn(map, PolygonOptions.class).size());
        Home.tap(driver, home.eyeOpenIcon);
        assertEquals(3, Home.drawn(map, CircleOptions.class).size() + Home.drawn(map, PolygonOptions.class).size());

        Home.zoom(map, 14f);
        waitUntil(() -> new HashSet<>(Home.markers(map)).equals(Set.of(LOT1, LOT2, LOT3)));
        Overlay areas = Home.drawn(map, CircleOptions.class).get(0);
        // The request count is taken before the refresh, so the wait below proves the button sends
        // exactly one more lot request.
        int lotRequests = count("/carRental/findParkinglotNew");
        Home.tap(driver, home.findViewById(AppResources.IdRes2.btn_refresh_loc_data));
        waitUntil(() -> count("/carRental/findParkinglotNew") == lotRequests + 1);
        // the refreshed lots take the place of those drawn before: one marker a lot
        waitUntil(() -> Home.drawn(map, CircleOptions.class).get(0) != areas);
        assertEquals(3, Home.markers(map).size());
    }

    @Test
    public void aCarMarkerOrOneKeyRentOpensThePanelWithPricesAndTheWalk() {
        Home.user(Home.PHONE);
        MainActivity2 home = Home.start(driver);
        BaiduMap map = Home.map(home);
        // Car markers exist only above the lot zoom, so the map is zoomed in before a car marker
        // can be clicked.
        Home.zoom(map, 17f);
        waitUntil(() -> Home.markers(map).contains(CAR101));

        // Clicking car 103 opens the panel for that car alone. The one-key request carries id 103,
        // and the panel shows its minimum-consumption row.
        map.performMarkerClick(Home.marker(map, CAR103));
        Home.waitFor(driver, "立即用车", "沪A10003", "¥0.80/分钟", "最低消费 20元");
        assertEquals("103", Home.last(api, "/vehicle/oneKeyRentNew").get("id"));
        // Back hides the panel first, so the one-key tap below opens it again from a closed state.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(PanelState.HIDDEN, home.slidingLayout.getPanelState());

        // The rent icon picks the car nearest the user, car 101, 67 m away. The panel then lists
        // its prices, caps, night window and service rows.
        Home.tap(driver, home.rentCarIcon);
        Home.waitFor(driver, "距离67米", "步行1分钟", "沪A10001", "黄浦区人民大道200号", "周年庆八折", "¥0.40/分钟",
                "¥40.00", "22:00-次日6:00", "¥160.00", "起步价 10元", "基础保障 10元/单（24小时）", "不计免赔15元/单");
        Map<String, String> rent = Home.last(api, "/vehicle/oneKeyRentNew");
        assertEquals("310100", rent.get("cityId"));
        // The one-key request carries the city id but no token entry.
        assertNull(rent.get("token"));
        List<Overlay> route = Home.drawn(map, PolylineOptions.class);
        // The second point of the first walking polyline lies at latitude 31.2305, checked to
        // 1e-5.
        assertEquals(31.2305, ((PolylineOptions) route.get(0).getOptions()).getPoints().get(1).latitude, 1e-5);
    }

    @Test
    public void orderingSendsTheChosenInsuranceAndServicesAndOpensUnlock() {
        String userId = Home.user(Home.PHONE);
        // With the deposit marked paid, ordering goes on to the unlock screen.
        api.markDepositPaid(Home.PHONE);
        for (JSONObject car : api.state.cars) {
            // Each car gets a second service, with id 5, which the panel must list below the
            // existing one (id 3) before both can be switched on.
            car.getJSONArray("serviceList").add(JSON.parseObject("{\"id\":\"5\",\"insuranceName\":\"道路救援\",\"insuranceMoney\":\"5\","
                    + "\"chargingMode\":\"1\",\"isShowInApp\":\"0\"}"));
        }
        MainActivity2 home = Home.start(driver);
        Home.tap(driver, home.rentCarIcon);
        Home.waitFor(driver, "立即用车");
        ListView services = home.findViewById(AppResources.IdRes2.lv_service);
        Home.waitFor(driver, "不计免赔15元/单", "道路救援5元/单");
        // Switching on row 0 (id 3) and then row 1 (id 5) leads to the ids being sent in row
        // order.
        services.getChildAt(0).findViewById(AppResources.IdRes2.switch_driverInsurance).performClick();
        services.getChildAt(1).findViewById(AppResources.IdRes2.switch_driverInsurance).performClick();

        // The order is submitted before UnlockActivity starts, so the wait is on the queue of
        // started activities.
        driver.tap("立即用车");
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent unlock = shadowOf(home).getNextStartedActivity();
        // This is the only order in the state, so the first value is the one just placed.
        JSONObject order = api.state.orders.values().iterator().next();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(order.getString("id"), unlock.getStringExtra("orderId"));
        assertEquals(userId, order.getString("customerId"));
        assertEquals("101", order.getString("vehicleId"));
        assertEquals(List.of("3", "5"), order.getJSONArray("serviceIds"));
        Map<String, String> sent = Home.last(api, "/order/submitNewOrder");
        // The compulsory insurance id 7 is sent even though the test switched on nothing but
        // services, and the services are joined by a comma as "3,5".
        assertEquals("7", sent.get("compulsoryInsuranceIds"));
        assertEquals("3,5", sent.get("serviceInsuranceIds"));
        // The ordered car's Bluetooth MAC is stored in UserPrefs, and the home screen finishes
        // once it hands over to unlock.
        assertEquals("AA:BB:CC:00:01:01", UserPrefs.getBtMac());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAdvertPopsUpOnStartAndFromItsIcon() {
        // This intent has no notShowAdverise extra, so the advert dialog opens by itself on start.
        MainActivity2 home = driver.start(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdversimentDialog && ShadowDialog.getLatestDialog().isShowing());
        android.support.v4.view.ViewPager pager = ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes2.vp_adversiment);
        assertEquals(1, pager.getAdapter().getCount());
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes2.iv_adversiment_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Tapping the activities icon fetches the advert list again, which makes two
        // advertisementList requests in all.
        Home.tap(driver, home.activitiesIcon);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdversimentDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, count("/advertisement/advertisementList"));

        ShadowDialog.getLatestDialog().dismiss();
        // Once the seeded advert list under key 2 is empty, the next tap hides the icon and shows
        // no dialog.
        api.state.seed.getJSONObject("adverts").put("2", new com.alibaba.fastjson.JSONArray());
        Home.tap(driver, home.activitiesIcon);
        waitUntil(() -> home.activitiesIcon.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theDrawerShowsTheProfileAndOpensEachScreenOrLogin() {
        Home.user(Home.PHONE);
        MainActivity2 home = Home.start(driver);
        Home.tap(driver, home.findViewById(AppResources.IdRes2.iv_menu));
        TextView nickname = home.findViewById(AppResources.IdRes2.tv_member_management_nickname);
        View unread = home.findViewById(AppResources.IdRes2.img_msg_no_read);
        // The nickname is the phone number with its middle four digits masked.
        waitUntil(() -> "138****0090".equals(nickname.getText().toString()));
        assertEquals("未认证", ((TextView) home.findViewById(AppResources.IdRes2.txt_user_type)).getText().toString());
        assertEquals(View.VISIBLE, unread.getVisibility());
        // the letter screen reports each letter read: two unread, then one, then none
        EventBus.getDefault().post("0");
        // Two letters are unread at first. After one post the dot stays, and after the second it
        // goes.
        assertEquals(View.VISIBLE, unread.getVisibility());
        EventBus.getDefault().post("0");
        assertEquals(View.INVISIBLE, unread.getVisibility());

        // Entries and screens are parallel arrays: entry i must open screens[i], so both arrays
        // must keep the same order.
        int[] entries = {AppResources.IdRes2.ll_member_management_account_new, AppResources.IdRes2.ll_member_management_coupon,
                AppResources.IdRes2.ll_order, AppResources.IdRes2.iv_member_management_portrait,
                AppResources.IdRes2.ll_member_management_websiteletter, AppResources.IdRes2.ll_user_setting,
                AppResources.IdRes2.ll_userinfo_zhinan, AppResources.IdRes2.ll_invisting_friends};
        Class<?>[] screens = {EvAccountActivity.class, CouponActivity.class, OrderListActivity.class, UserInfoActivity.class,
                WebsiteLetterActivity.class, SettingActivity.class, CustomerGuideActivity.class, InviteFriendsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click's intent is
            // read exactly once.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // With no user stored, every one of the same entries opens LoginActivity.
        UserPrefs.clearUser();
        for (int entry : entries) {
            home.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backClosesThePanelThenAsksThenExits() {
        MainActivity2 home = Home.start(driver);
        Home.tap(driver, home.rentCarIcon);
        Home.waitFor(driver, "立即用车");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the panel open, the first back press only hides it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(PanelState.HIDDEN, home.slidingLayout.getPanelState());
        assertFalse(home.isFinishing());
        // The second back press only shows the exit toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The third press comes right after the toast and finishes the screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void anUnfinishedOrderOpensItsScreenOnStart() {
        String userId = Home.user(Home.PHONE);
        api.markDepositPaid(Home.PHONE);
        // One order for car 101 is placed through api. Each case below rewrites its status in
        // place.
        JSONObject order = StandInTest.post(api, "/order/submitNewOrder", "customerId", userId, "vehicleId", "101").getJSONObject("data");
        // Each case lists an order status, the return-image flag and the screen expected. Status 0
        // opens unlock, 10 opens the order detail, 20 with flag "1" opens the return photos, and
        // 30 with flag "0" opens payment.
        Object[][] cases = {{0, "1", UnlockActivity.class}, {10, "1", OrderDetailActivity.class},
                {20, "1", ReturnCarPhotoActivity.class}, {30, "0", OrderPayActivity.class}};
        for (Object[] each : cases) {
            api.state.orders.get(order.getString("orderId")).put("status", each[0]);
            UserPrefs.setIfReturnImg((String) each[1]);
            // A fresh home screen is started for every case with adverts off, so the only activity
            // started is the order's screen, and it carries the orderId.
            Activity home = driver.start(MainActivity2.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("notShowAdverise", true));
            waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) each[2]).getName(), next.getComponent().getClassName());
            assertEquals(order.getString("orderId"), next.getStringExtra("orderId"));
            assertTrue(home.isFinishing());
        }
    }

    /**
     * Counts how many recorded paths equal this one, counting repeats. For example, two lot
     * requests give 2.
     */
    private int count(String path) {
        return (int) api.paths().stream().filter(path::equals).count();
    }
}
