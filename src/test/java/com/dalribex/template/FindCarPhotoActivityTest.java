package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.ui.activity.FindCarPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import standin.api.ApiServer;

/** The pickup photos' upload progress (FindCarPhotoActivity) when the uploads are slow. */
public class FindCarPhotoActivityTest extends StandInTest {

    @Test
    public void slowUploadsStillFillTheBarsAndCommitSubmits() throws Exception {
        String orderId = TripFixture.booked(api, "101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A count of one, so a single `countDown` releases every upload waiting in the handler at
        // once.
        CountDownLatch network = new CountDownLatch(1);
        // Runs on the api's side; it echoes the posted Filedata back as relativePath, so each
        // photo keeps its own name.
        api.on("/upload", params -> {
            try {
                network.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            JSONObject data = new JSONObject();
            data.put("relativePath", params.get("Filedata"));
            return ApiServer.ok(data);
        });
        AppDriver driver = new AppDriver(false);
        FindCarPhotoActivity photos = driver.start(FindCarPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindCarPhotoActivity.class).putExtra("orderId", orderId));
        photos.findViewById(R.id.iv_car_card_zhengmian).performClick();
        TripFixture.camera(photos);
        photos.findViewById(R.id.iv_car_card_fanmian).performClick();
        TripFixture.camera(photos);
        // the uploads take longer than the bars' first 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        network.countDown();
        // Both bars must reach 100 only after the late replies arrive, not when the timer ends.
        TripFixture.until(driver, () -> ((ProgressBar) photos.findViewById(R.id.tp_zm)).getProgress() == 100
                && ((ProgressBar) photos.findViewById(R.id.tp_fm)).getProgress() == 100);

        driver.tap("提交照片并开门");
        TripFixture.until(driver, photos::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        // The last `takeReturnVehicleImg` call carries type "1" for these pickup photos.
        assertEquals("1", TripFixture.last(api, "/order/takeReturnVehicleImg").get("type"));
    }
}
