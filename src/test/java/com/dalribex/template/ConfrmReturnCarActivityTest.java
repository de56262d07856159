/*
 * Exercises ConfrmReturnCarActivity from an in-use order against the base test's api: the area
 * check and refresh, the lock and payment hand-off, the locked-car dialog, and position polling
 * across the activity lifecycle. The first two tests go through AppDriver. The polling test builds
 * the activity with an ActivityController so it can pause, stop and restart it directly. Polls are
 * counted with a listener on the Volley queue from RequestManager, and that listener is removed
 * before the test ends.
 */
package com.dalribex.template;

import static com.dalribex.template.ReturnPayFixture.INSIDE;
import static com.dalribex.template.ReturnPayFixture.OUTSIDE;
import static com.dalribex.template.ReturnPayFixture.at;
import static com.dalribex.template.ReturnPayFixture.next;
import static com.dalribex.template.ReturnPayFixture.tap;
import static com.dalribex.template.ReturnPayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalribex.template.ui.activity.ConfrmReturnCarActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.dalribex.template.ui.activity.ReturnAreaActivity;

import commonlibrary.volley.RequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Confirming the return from the in-trip order: ConfrmReturnCarActivity as OrderDetailActivity opens it. */
public class ConfrmReturnCarActivityTest extends StandInTest {

    /**
     * Car coordinates are fixed strings and speakType is "3"; the lock request later carries type
     * "3".
     */
    private static Intent opened(String orderId) {
        return ReturnPayFixture.intent(ConfrmReturnCarActivity.class, "carLat", "31.2305", "carLon", "121.4736",
                "orderId", orderId, "speakType", "3");
    }

    @Test
    public void outsideAsksToRefreshThenInsideLocksTheCarAndOpensPayment() {
        String orderId = ReturnPayFixture.orderInUse(api);
        ReturnPayFixture.startAt(OUTSIDE);
        AppDriver driver = new AppDriver(false);
        driver.start(ConfrmReturnCarActivity.class, opened(orderId));
        ReturnPayFixture.quiet();
        assertEquals("车辆不在还车网点内", text(driver.current, R.id.txt_car_park_wangdian));

        // With the car outside, the confirm button opens the out-of-area dialog instead of the
        // confirm dialog.
        tap(driver, R.id.btn_confirm_returncar);
        assertNotNull(driver.find("车辆位置不在还车区域"));
        at(INSIDE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        driver.tap("刷新位置");
        ReturnPayFixture.quiet();
        assertEquals("人民广场网点", text(driver.current, R.id.txt_car_park_wangdian));
        assertEquals("营业时间 07:00-23:00", text(driver.current, R.id.txt_car_park_business));

        tap(driver, R.id.btn_confirm_returncar);
        driver.tap("确定");
        next(driver, OrderPayActivity.class);
        Map<String, String> lock = TripFixture.last(api, "/operation/lock");
        // The lock request carries the intent's speakType as type and branch "1"; the order then
        // holds status 20 and returnLotId "1".
        assertEquals("3", lock.get("type"));
        assertEquals("1", lock.get("branchId"));
        assertEquals(20, ReturnPayFixture.order(api, orderId).getIntValue("status"));
        assertEquals("1", ReturnPayFixture.order(api, orderId).getString("returnLotId"));
    }

    @Test
    public void lockedCarShowsTheLockedDialogWithTheHotlineAndTheAreaDialogOpensTheAreas() {
        String orderId = ReturnPayFixture.orderInUse(api);
        // Marking the first car locked makes the screen show the locked dialog as soon as it
        // loads, with the hotline in its text and in its tel: URI.
        api.state.cars.get(0).put("locked", true);
        AppDriver driver = new AppDriver(false);
        driver.start(ConfrmReturnCarActivity.class, opened(orderId));
        ReturnPayFixture.quiet();
        assertNotNull(driver.find("车辆已被锁定，请联系客服\n400-000-0000"));
        driver.tap("拨打客服电话");
        driver.tap("拨打");
        Intent dial = shadowOf(driver.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        driver.tap("还车区域");
        driver.tap("查看还车区域");
        // The areas screen receives the car's vehicleId, "101" for the fixture's car.
        assertEquals("101", next(driver, ReturnAreaActivity.class).getIntent().getStringExtra("vehicleId"));
    }

    @Test
    public void positionPollingStopsWhileTheScreenIsAway() {
        String orderId = ReturnPayFixture.orderInUse(api);
        AtomicInteger polls = new AtomicInteger();
        RequestQueue queue = RequestManager.getInstance().getRequestQueue();
        // Counts only queueing events for navReturnPosition, so other requests and later events of
        // the same request are not counted.
        RequestQueue.RequestEventListener counter = (Request<?> request, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/carRental/navReturnPosition")) {
                polls.incrementAndGet();
            }
        };
        queue.addRequestEventListener(counter);
        ActivityController<ConfrmReturnCarActivity> screen = Robolectric.buildActivity(ConfrmReturnCarActivity.class, opened(orderId)).setup();
        // Each settle advances the main looper 1 s and then waits for pending work, so every
        // lifecycle step's requests are queued before counting.
        Runnable settle = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ReturnPayFixture.quiet();
        };
        settle.run();
        // Two away-and-back rounds come before the measured one, so a poller left over from an
        // earlier resume would show up as extra polls.
        for (int away = 0; away < 2; away++) {
            screen.pause().stop();
            screen.restart().start().resume();
            settle.run();
        }
        screen.pause().stop();
        int before = polls.get();
        // 61 s with the screen stopped, longer than the 30 s gap measured after coming back, must
        // queue no poll at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(before, polls.get());
        screen.restart().start().resume();
        settle.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Removed before asserting, because the queue comes from the RequestManager singleton and
        // outlives this activity.
        queue.removeRequestEventListener(counter);
        // back: one request at restart, one from the resume's refresh, one 30 s later
        assertEquals(before + 3, polls.get());
    }
}
