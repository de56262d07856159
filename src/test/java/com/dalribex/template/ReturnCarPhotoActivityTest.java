package com.dalribex.template;

import static com.dalribex.template.ReturnPayFixture.next;
import static com.dalribex.template.ReturnPayFixture.quiet;
import static com.dalribex.template.ReturnPayFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.dalribex.template.ui.activity.ReturnCarPhotoActivity;
import com.dalribex.template.widget.TextProgressBar;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


/** Return photos: ReturnCarPhotoActivity as the return screens open it once the car is returned. */
public class ReturnCarPhotoActivityTest extends StandInTest {

    @Test
    public void twoPhotosUploadedEvenSlowlyAreSubmittedThenPaymentOpens() throws Exception {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        // Turns the photo step on for this return.
        UserPrefs.setIfReturnImg("1");
        // Granted up front so the photo taps go to the camera instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver driver = new AppDriver(false);
        ReturnCarPhotoActivity screen = driver.start(ReturnCarPhotoActivity.class,
                ReturnPayFixture.intent(ReturnCarPhotoActivity.class, "orderId", orderId));
        // Submitting before any photo is taken only shows the "请拍摄车辆照片" prompt.
        driver.tap("提交还车照片");
        assertNotNull(driver.find("请拍摄车辆照片"));

        tap(driver, R.id.iv_car_card_zhengmian);
        TripFixture.camera(screen);
        // the front photo's upload takes 6 s: the stand-in answers nothing while the test holds it
        synchronized (api) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        quiet();
        tap(driver, R.id.iv_car_card_fanmian);
        TripFixture.camera(screen);
        quiet();
        // Three more seconds run both progress bars to 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(100, ((TextProgressBar) screen.findViewById(R.id.tp_zm)).getProgress());
        assertEquals(100, ((TextProgressBar) screen.findViewById(R.id.tp_fm)).getProgress());

        driver.tap("提交照片并还车");
        assertEquals(orderId, next(driver, OrderPayActivity.class).getIntent().getStringExtra("orderId"));
        // The photo step is switched back off once the return is submitted.
        assertEquals("0", UserPrefs.getIfReturnImg());
        JSONObject car = api.state.cars.get(0);
        assertNotNull(api.files.get(car.getString("returnImg1")));
        assertNotNull(api.files.get(car.getString("returnImg2")));
    }

    /** Photos taken offline, committed once online: both upload, then the return is submitted once. */
    @Test
    public void photosTakenOfflineAreUploadedOnCommitAndSubmittedOnce() throws Exception {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        UserPrefs.setIfReturnImg("1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the online network info so it can be restored after the offline photos.
        NetworkInfo online = cm.getActiveNetworkInfo();
        AppDriver driver = new AppDriver(false);
        ReturnCarPhotoActivity screen = driver.start(ReturnCarPhotoActivity.class,
                ReturnPayFixture.intent(ReturnCarPhotoActivity.class, "orderId", orderId));
        // A null active network makes the app see no connection while both photos are taken.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(driver, R.id.iv_car_card_zhengmian);
        TripFixture.camera(screen);
        tap(driver, R.id.iv_car_card_fanmian);
        TripFixture.camera(screen);
        shadowOf(cm).setActiveNetworkInfo(online);

        driver.tap("提交照片并还车");
        quiet();
        // both uploads answered at once: their 2 s bars end together, each then asks for the submit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        quiet();
        assertEquals(orderId, next(driver, OrderPayActivity.class).getIntent().getStringExtra("orderId"));
        assertEquals(1, api.paths().stream().filter("/order/takeReturnVehicleImg"::equals).count());
    }
}
