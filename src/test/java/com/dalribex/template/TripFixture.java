package com.dalribex.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.dalribex.template.prefs.UserPrefs;

import commonlibrary.util.PhotoFileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;


import standin.api.ApiServer;

/**
 * The state the trip screens start from, made through the API stand-in: a logged-in user with a
 * paid deposit and a booked car, with UserPrefs holding the car's Bluetooth commands as the
 * booking dialog stores them.
 */
final class TripFixture {
    static final String PHONE = "13800000010";

    private TripFixture() {
    }

    /**
     * Stands the user by lot 1 and books the car; returns the order id. The hotline is known and the
     * first-use guides are seen, as after the app's start.
     */
    static String booked(ApiServer api, String carId) {
        UserPrefs.setHotLine("400-000-0000");
        UserPrefs.setFirstGuideShowForUnlock(false);
        UserPrefs.setIfReturnImg("1");
        UserPrefs.setSaveOpBleLogs("");
        LocationClient.fixLatitude = 31.2310;
        LocationClient.fixLongitude = 121.4740;
        LocationClient.fixCity = "上海市";
        String userId = StandInTest.logIn(PHONE).getData().getId();
        api.markDepositPaid(PHONE);
        JSONObject data = StandInTest.post(api, "/order/submitNewOrder", "customerId", userId, "vehicleId", carId)
                .getJSONObject("data");
        JSONObject ble = data.getJSONObject("bluetoothCmd");
        UserPrefs.setUserBleName(ble.getString("plateNumber"));
        UserPrefs.setUserBleOpenDoor(ble.getString("openDoor"));
        UserPrefs.setUserBondCloseDoor(ble.getString("closeDoor"));
        UserPrefs.setBtMac(ble.getString("btMac").replaceAll("-", ":"));
        return data.getString("orderId");
    }

    /** A booked order that the user has unlocked over the network: the trip runs. */
    static String inUse(ApiServer api, String carId) {
        String orderId = booked(api, carId);
        StandInTest.post(api, "/operation/lock", "customerId", UserPrefs.getUserId(), "orderId", orderId, "type", "1");
        return orderId;
    }

    /** Drags the thumb of a slide bar from its left end to its right end, as a finger does. */
    static void slide(View bar) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
    }

    /** Plays the camera the screen opened: writes a photo where it asked and returns RESULT_OK. */
    static void camera(Activity screen) throws Exception {
        Intent shot = shadowOf(screen).getNextStartedActivity();
        if (shot == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.getAction())) {
            throw new AssertionError("no camera opened: " + shot);
        }
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(PhotoFileUtils.getPhotoPath(output.getLastPathSegment())));
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
    }

    /** The text of the car-command popup while it shows, else null. */
    static String popup() {
        PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null || !window.isShowing() ? null
                : ((TextView) window.getContentView().findViewById(R.id.tip)).getText().toString();
    }

    /** Lets the app run (replies, timers) until the condition holds, for at most 20 s. */
    static void until(AppDriver driver, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + driver.screen() + " popup " + popup());
            }
            driver.idle(50);
        }
    }

    /** The parameters of the last request to path, or null. */
    static Map<String, String> last(ApiServer api, String path) {
        synchronized (api) {
            for (int i = api.requests.size() - 1; i >= 0; i--) {
                if (api.requests.get(i).getKey().equals(path)) {
                    return api.requests.get(i).getValue();
                }
            }
        }
        return null;
    }

}
