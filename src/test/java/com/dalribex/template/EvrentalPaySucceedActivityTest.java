package com.dalribex.template;

import static com.dalribex.template.ReturnPayFixture.quiet;
import static com.dalribex.template.ReturnPayFixture.shown;
import static com.dalribex.template.ReturnPayFixture.tap;
import static com.dalribex.template.ReturnPayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.dalribex.template.ui.activity.BaoXianActivity;
import com.dalribex.template.ui.activity.CommentActivity;
import com.dalribex.template.ui.activity.EvrentalPayErrorActivity;
import com.dalribex.template.ui.activity.EvrentalPaySucceedActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.OrderDetailActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The pay result: EvrentalPaySucceedActivity as skipToSuccessPayActivity opens it. */
public class EvrentalPaySucceedActivityTest extends StandInTest {

    /**
     * Starts the screen the way the pay flow does, with the order id under "orderid" and the
     * boolean under "success". It calls `quiet()` before returning so the order load has already
     * filled the labels when the caller reads them.
     */
    static EvrentalPaySucceedActivity open(AppDriver driver, String orderId, boolean success) {
        EvrentalPaySucceedActivity screen = driver.start(EvrentalPaySucceedActivity.class,
                ReturnPayFixture.intent(EvrentalPaySucceedActivity.class, "orderid", orderId).putExtra("success", success));
        quiet();
        return screen;
    }

    @Test
    public void paidOrderShowsItsTripTakesThePositionPhotoLinksAndClosesToTheMap() throws Exception {
        String orderId = ReturnPayFixture.orderPaid(api);
        api.state.settings.put("ifreturnImg", "0");
        // Granted up front so the camera step further down runs without stopping at a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver driver = new AppDriver(false);
        EvrentalPaySucceedActivity screen = open(driver, orderId, true);
        assertEquals("支付成功", text(screen, R.id.tvResult));
        assertEquals("20分钟", text(screen, R.id.tvTime));
        assertEquals("0公里", text(screen, R.id.tvDistance));
        assertEquals("¥ 20.00", text(screen, R.id.tvCost));
        assertEquals("客服电话：400-000-0000", text(screen, R.id.tvCall));
        assertTrue(shown(screen, R.id.tvPendingEvaluation));

        tap(driver, R.id.iv_icon_succeed);
        ReturnPayFixture.tapRow(driver, "拍照");
        TripFixture.camera(screen);
        quiet();
        assertEquals("上传完成！", text(screen, R.id.tvUpload));
        String photo = api.state.cars.get(0).getString("vehiclePositionImgUrl");
        assertNotNull(api.files.get(photo));

        // Each link starts its own activity, and `getNextStartedActivity` takes them off the queue
        // in order: order detail, then the accident report, then the review.
        driver.tap("订单详情");
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        driver.tap("出险报案");
        assertEquals(BaoXianActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        driver.tap("评价本次用车");
        ShadowActivity.IntentForResult review = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(orderId, review.intent.getStringExtra("orderid"));
        // Returns the review request with result code 1011 and no data; after that the
        // pending-evaluation label is hidden.
        shadowOf(screen).receiveResult(review.intent, 1011, null);
        assertFalse(shown(screen, R.id.tvPendingEvaluation));

        // Back starts MainActivity2 with notShowAdverise set to true and finishes this screen at
        // the same time.
        tap(driver, R.id.iv_back);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("notShowAdverise", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errorScreenCloses() {
        AppDriver driver = new AppDriver(false);
        // The failure screen needs no extras and shows a fixed message; its 返回 (back) button only
        // finishes it.
        driver.start(EvrentalPayErrorActivity.class, ReturnPayFixture.intent(EvrentalPayErrorActivity.class));
        assertNotNull(driver.find("支付失败，请稍后重试"));
        driver.tap("返回");
        assertTrue(driver.current.isFinishing());
    }
}
