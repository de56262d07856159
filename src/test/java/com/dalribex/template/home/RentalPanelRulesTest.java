/*
 * Pins down the rules the home map and its rental panel apply: how each car's price rows are
 * shown, struck through or hidden, the zoom that separates lot markers from car markers, and how
 * one-key rent and a lot click order and trim the car list. It also covers when an order is
 * refused or sent to login, and the enterprise billing switch. Most tests change api.state, then
 * call rent, which starts the home screen, taps the rent icon and keeps the screen in home for
 * select and the checks. Car lists are read from home.mapController.cars and reduced to their ids
 * in order.
 */
package com.dalribex.template.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.dalribex.template.AppDriver;
import com.dalribex.template.AppResources;
import com.dalribex.template.StandInTest;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.ui.activity.EvAccountActivity;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.UnlockActivity;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.widget.viewpager.RollPagerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the home map and the rental panel rest on. */
public class RentalPanelRulesTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);
    /**
     * Set by rent() or directly by a test, and read by select and the checks after it.
     */
    private MainActivity2 home;

    @Before
    public void setUp() {
        Home.reset();
    }

    @Test
    public void priceRowsShowDiscountsStruckCapsAndTheMinimum() {
        // car 101: minute price discounted, night and day caps; car 102: nothing discounted, no
        // night cap; car 103: minimum consumption
        Home.find(api.state.cars, "102").putAll(JSON.parseObject("{\"discountMinutePrice\":\"0.5\",\"nightRentPrice\":\"0\","
                + "\"nightMoney\":\"0\",\"dayRentPrice\":\"150\",\"fullDayMoney\":\"150\",\"minConsumptionType\":\"0\"}"));
        rent();
        TextView minute = home.findViewById(AppResources.IdRes2.minutePrice);
        TextView discountMinute = home.findViewById(AppResources.IdRes2.discountMinutePrice);
        // Car 101 shows its discounted price of 0.40, and its plain 0.50 price is struck through,
        // as is its night cap row.
        assertEquals("¥0.40/分钟", discountMinute.getText().toString());
        assertEquals("¥0.50/分钟", minute.getText().toString());
        assertTrue((minute.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue((((TextView) home.findViewById(AppResources.IdRes2.nightMoney)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        Home.waitFor(driver, "¥1.00/公里", "¥40.00", "¥50.00", "以下仅限时长费优惠封顶，里程费用另计", "起步价 10元");

        // Page 1 of the car pager is car 102. Its minute row and time-fee section are hidden, and
        // the starting-price line is gone.
        select(1);
        Home.waitFor(driver, "沪A10002", "¥0.50/分钟", "¥150.00");
        assertEquals(View.GONE, minute.getVisibility());
        assertEquals(View.GONE, home.findViewById(AppResources.IdRes2.ll_shichangfei).getVisibility());
        assertNull(driver.find("起步价 10元"));

        // Page 2 is car 103, which has no discount. The same TextView is reused, so the strike
        // flag must be cleared when switching cars, not just set.
        select(2);
        Home.waitFor(driver, "¥0.80/分钟");
        assertEquals(View.GONE, discountMinute.getVisibility());
        assertEquals(0, minute.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        ListView insurances = home.findViewById(AppResources.IdRes2.lv_insurance);
        // After the minimum-consumption row is tapped, row 0 of the insurance list still reads the
        // 20 yuan minimum line.
        Home.tapRow(insurances, "最低消费 20元");
        assertEquals("最低消费 20元", ((TextView) insurances.getChildAt(0).findViewById(AppResources.IdRes2.tv_car_insurance)).getText().toString());
    }

    @Test
    public void theMapShowsLotsUpToZoom1597AndCarsAbove() {
        home = Home.start(driver);
        BaiduMap map = Home.map(home);
        // At 15.98 the car markers show, and at 15.97 the lot markers return, so the switch lies
        // between these two zooms.
        Home.zoom(map, 15.98f);
        waitUntil(() -> new HashSet<>(Home.markers(map)).equals(Set.of(Home.CAR101, Home.CAR102, Home.CAR103)));
        Home.zoom(map, 15.97f);
        waitUntil(() -> new HashSet<>(Home.markers(map)).equals(Set.of(Home.LOT1, Home.LOT2, Home.LOT3)));
    }

    @Test
    public void oneKeyRentKeepsTheFiveNearestInOrderAndALotKeepsAllItsCars() {
        // five more cars at lot 1, north of the phone at 33, 89, 133, 178 and 222 m
        double[] latitudes = {31.2313, 31.2318, 31.2322, 31.2326, 31.2330};
        for (int i = 0; i < latitudes.length; i++) {
            // Copies car 101 by a JSON round trip, so each new car is a separate object that keeps
            // car 101's other fields.
            JSONObject car = JSON.parseObject(Home.find(api.state.cars, "101").toJSONString());
            // The new cars get ids 111 to 115 and are placed at the latitudes listed above.
            car.putAll(JSON.parseObject("{\"id\":\"11" + (i + 1) + "\",\"plateNumber\":\"沪B1000" + i + "\",\"latitude\":\""
                    + latitudes[i] + "\",\"longitude\":\"121.4740\"}"));
            api.state.cars.add(car);
        }
        Home.user(Home.PHONE);
        rent();
        // One-key rent keeps the five cars nearest the phone, ordered by distance: 111 at 33 m,
        // 101 at 67 m, 102, 112 at 89 m and 113 at 133 m. Cars 114 and 115 are dropped.
        assertEquals(List.of("111", "101", "102", "112", "113"), ids(home.mapController.cars));

        // Action 0 is ACTION_DOWN. Back hides the panel before the lot marker is clicked.
        home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        BaiduMap map = Home.map(home);
        map.performMarkerClick(Home.marker(map, Home.LOT1));
        // A lot click sends branchId 1 and keeps all seven cars, with no cut to five.
        waitUntil(() -> "1".equals(Home.last(api, "/vehicle/oneKeyRentNew").get("branchId")) && home.mapController.cars.size() == 7);
        // the map now centres on the lot, and the cars are ordered from there
        assertEquals(List.of("101", "102", "111", "112", "113", "114", "115"), ids(home.mapController.cars));
        // The map zooms to 16.56 while centring on the lot.
        assertEquals(16.56f, map.getMapStatus().zoom, 1e-3);
    }

    @Test
    public void anOrderIsRefusedByCodeAndAGuestMustLogIn() {
        Home.user(Home.PHONE);
        api.markDepositPaid(Home.PHONE);
        rent();
        // Raising minBalance to 100 makes the order refused for low balance, and the recharge
        // button opens EvAccountActivity.
        api.state.settings.put("minBalance", 100);
        Home.tap(driver, driver.find("立即用车"));
        Home.waitFor(driver, "账户余额不足，请先充值");
        driver.tap("去充值");
        assertEquals(EvAccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        api.state.settings.put("minBalance", 0);
        // Another user orders car 101 first, so this order is refused and only that one order
        // exists.
        api.markDepositPaid("13800000091");
        StandInTest.post(api, "/order/submitNewOrder", "customerId", api.state.users.get("13800000091").getString("id"), "vehicleId", "101");
        Home.tap(driver, driver.find("立即用车"));
        Home.waitFor(driver, "该车辆已被预订，请选择其他车辆");
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1, api.state.orders.size());

        // Once the user is cleared, tapping order opens LoginActivity and sends no request at all,
        // since the recorded count is unchanged.
        UserPrefs.clearUser();
        int sent = api.requests.size();
        Home.tap(driver, driver.find("立即用车"));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sent, api.requests.size());
    }

    @Test
    public void anEnterpriseUserMayChargeTheCompany() {
        Home.user(Home.PHONE);
        api.markDepositPaid(Home.PHONE);
        // With isCompany set to 1, the panel shows the company name and the enterprise switch.
        api.state.users.get(Home.PHONE).putAll(JSON.parseObject("{\"isCompany\":1,\"companyName\":\"蓝途科技\"}"));
        rent();
        Home.waitFor(driver, "蓝途科技");
        // Turning the switch on leads to an order whose enterprise field is "1", and then to
        // UnlockActivity.
        home.<android.widget.CompoundButton>findViewById(AppResources.IdRes2.switch_enterprise_account).setChecked(true);
        driver.tap("立即用车");
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(UnlockActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", api.state.orders.values().iterator().next().getString("enterprise"));
    }

    /** Starts the home map and taps one-key rent; waits for the panel. */
    private void rent() {
        home = Home.start(driver);
        Home.tap(driver, home.rentCarIcon);
        Home.waitFor(driver, "立即用车");
    }

    /** The user swipes the panel's car pager to this car. */
    private void select(int page) {
        ((RollPagerView) home.findViewById(AppResources.IdRes2.view_pager_time)).getViewPager().setCurrentItem(page);
        // Waits 100 ms after the page change so the panel can show the newly selected car before
        // the checks.
        driver.idle(100);
    }

    /**
     * Returns the ids in list order, so order-sensitive comparisons with List.of work.
     */
    private static List<String> ids(List<GetCanCarListBean.DataBean.ListBean> cars) {
        List<String> ids = new ArrayList<>();
        for (GetCanCarListBean.DataBean.ListBean car : cars) {
            ids.add(car.getId());
        }
        return ids;
    }
}
