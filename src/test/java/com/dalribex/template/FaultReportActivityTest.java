package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.ui.activity.FaultReportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The fault report of a trip (FaultReportActivity). */
public class FaultReportActivityTest extends StandInTest {

    @Test
    public void categoriesTextAndACameraPhotoAreSubmittedWithTheOrder() throws Exception {
        String orderId = TripFixture.inUse(api, "101");
        // Marks external storage as mounted before the screen opens, for the camera photo step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver driver = new AppDriver(false);
        FaultReportActivity screen = driver.start(FaultReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaultReportActivity.class).putExtra("orderid", orderId));
        driver.tap("制动故障");
        driver.tap("轮胎破损");
        // A second tap on the same category unticks it, so only the brake and tyre categories stay
        // ticked; the check below expects them as "2,6".
        driver.tap("空调故障");
        driver.tap("空调故障");
        GridView photos = (GridView) screen.findViewById(R.id.gv_img);
        // The grid's last cell is the add slot. Each finished upload adds a photo cell in front of
        // it, so the count goes from 1 to 2 to 3.
        photos.performItemClick(null, 0, 0);
        TripFixture.camera(screen);
        TripFixture.until(driver, () -> photos.getAdapter().getCount() == 2);
        // Keeps the first upload's file name so the check below can prove the removed photo was
        // not sent.
        String first = TripFixture.last(api, "/upload").get("Filedata");
        photos.performItemClick(null, 1, 1);
        TripFixture.camera(screen);
        TripFixture.until(driver, () -> photos.getAdapter().getCount() == 3);
        // the first photo is taken out again with its close mark
        photos.getChildAt(0).findViewById(R.id.iv_close_load_pic).performClick();
        assertEquals(2, photos.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.edt_input_fault_report_content)).setText("刹车偏软，左前轮有裂口");
        driver.tap("提交");
        TripFixture.until(driver, screen::isFinishing);

        JSONObject report = api.state.feedbacks.get(0);
        assertEquals(orderId, report.getString("orderId"));
        assertEquals("2,6", report.getString("faultType"));
        assertEquals("刹车偏软，左前轮有裂口", report.getString("customerFeed"));
        JSONObject sent = JSON.parseObject(report.getString("feedImgs"));
        // Only the second photo remains, under the key pic1, and it must name a file the api holds
        // other than the first upload.
        assertEquals(1, sent.size());
        assertTrue(sent.getString("pic1"), api.files.containsKey(sent.getString("pic1")) && !sent.getString("pic1").equals(first));
    }
}
