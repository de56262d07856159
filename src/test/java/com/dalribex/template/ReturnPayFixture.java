package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.prefs.UserPrefs;

import commonlibrary.volley.RequestManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.api.ApiServer;

/**
 * The state a return or a payment starts from, made through the API stand-in as the app made it
 * before: a logged-in user with a paid deposit and an order of car 101 in use (or returned), with
 * UserPrefs holding the order, the car and the channel settings as the earlier screens store them.
 */
final class ReturnPayFixture {
    static final String PHONE = "13800000011";
    /** Inside lot 1 (a 300 m circle around 31.2304, 121.4737) and well outside every lot. */
    static final double[] INSIDE = {31.2306, 121.4738};
    static final double[] OUTSIDE = {31.2600, 121.5200};

    /** Requests the app has queued and whose replies have not been handled yet. */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private ReturnPayFixture() {
    }

    /** Runs the main looper until every request the app sent has had its reply handled. */
    static void quiet() {
        StandInTest.waitUntil(() -> IN_FLIGHT.get() == 0);
    }


    /** The app has known the phone to be at the point since before the screen opened. */
    static void startAt(double[] fix) {
        MyApplication.lastLocation = new LatLng(fix[0], fix[1]);
        at(fix);
    }

    /** The phone is now at the point: the location stand-in reports it from the next fix on. */
    static void at(double[] fix) {
        LocationClient.fixLatitude = fix[0];
        LocationClient.fixLongitude = fix[1];
        LocationClient.fixCity = "上海市";
    }

    /** Logs in, pays the deposit, books car 101 and unlocks it: the order is in use; returns its id. */
    static String orderInUse(ApiServer api) {
        IN_FLIGHT.set(0);
        RequestManager.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED || event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                IN_FLIGHT.addAndGet(event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : -1);
            }
        });
        startAt(INSIDE);
        String userId = StandInTest.logIn(PHONE).getData().getId();
        api.markDepositPaid(PHONE);
        String orderId = StandInTest.post(api, "/order/submitNewOrder", "customerId", userId, "vehicleId", "101")
                .getJSONObject("data").getString("orderId");
        StandInTest.post(api, "/operation/lock", "customerId", userId, "orderId", orderId, "type", "1");
        UserPrefs.setChannelClient(JSON.toJSONString(ApiServer.ok(api.state.channel)));
        UserPrefs.setHotLine(api.state.channel.getString("customerHotline"));
        UserPrefs.setOrderId(orderId);
        UserPrefs.setVehicleId("101");
        UserPrefs.setIfReturnImg("0");
        UserPrefs.setIsCompany("0");
        UserPrefs.setCouponSelectPosition(-1);
        UserPrefs.setUserOriginYouhuiPayMoney("");
        return orderId;
    }

    /** An order driven for the given minutes and returned inside lot 1: it waits for payment (20 min cost 20.00). */
    static String orderReturned(ApiServer api, long minutes) {
        long start = System.currentTimeMillis();
        api.state.clock = () -> start;
        String orderId = orderInUse(api);
        api.state.clock = () -> start + minutes * 60_000L;
        StandInTest.post(api, "/operation/lock", "orderId", orderId, "type", "3", "lat", "" + INSIDE[0], "lng", "" + INSIDE[1]);
        return orderId;
    }

    /** A returned order of 20 min paid from the balance. */
    static String orderPaid(ApiServer api) {
        String orderId = orderReturned(api, 20);
        api.markRechargePaid(PHONE, 20);
        StandInTest.post(api, "/consumption/doPayment", "orderId", orderId, "paymentType", "0");
        return orderId;
    }

    /** The user drives the car in use to the point (the stand-in moves it with the phone). */
    static void drive(ApiServer api, double[] point) {
        StandInTest.post(api, "/carRental/navReturnPosition", "vehicleId", "101", "mlat", "" + point[0], "mlng", "" + point[1]);
    }

    static JSONObject order(ApiServer api, String orderId) {
        return api.state.orders.get(orderId);
    }

    static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Taps a view by id, as the user taps a control whose text is not unique on the screen. */
    static void tap(AppDriver driver, int id) {
        driver.current.findViewById(id).performClick();
        driver.idle(100);
    }

    static void tapRow(AppDriver driver, ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        driver.idle(100);
    }

    /** Taps the list row that shows the text (e.g. in a DialogPlus list on the screen). */
    static void tapRow(AppDriver driver, String text) {
        View row = textView(driver.current.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        driver.idle(100);
    }

    private static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Follows the next screen and checks it is the expected one. */
    static <T extends Activity> T next(AppDriver driver, Class<T> screen) {
        Activity next = driver.follow(5000);
        assertNotNull("no screen after " + driver.screen(), next);
        assertEquals(screen, next.getClass());
        return screen.cast(next);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

}
