package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.BaoXianActivity;
import com.dalribex.template.ui.activity.CommentActivity;
import com.dalribex.template.ui.activity.OrderDetailNewActivity;
import com.dalribex.template.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A finished order's detail (OrderDetailNewActivity). */
public class OrderDetailNewActivityTest extends StandInTest {

    @Test
    public void finishedOrderShowsItsCostsInsuranceReviewAndLinks() {
        long t0 = System.currentTimeMillis();
        api.state.clock = () -> t0;
        String orderId = TripFixture.inUse(api, "101");
        api.state.clock = () -> t0 + 5 * 60_000L;
        // This is the same return call ReturnPayFixture.orderReturned makes, at its INSIDE point,
        // so the order ends returned inside lot 1.
        StandInTest.post(api, "/operation/lock", "orderId", orderId, "type", "3", "lat", "31.2306", "lng", "121.4738");
        JSONObject order = api.state.orders.get(orderId);
        // Status 50 with paid equal to the total is the state the pay tests reach after a
        // successful payment.
        order.put("status", 50);
        order.put("paid", order.getDoubleValue("total"));
        // Reviewing before the screen opens is what makes it show "(已评价)", the text the wait below
        // keys on.
        StandInTest.post(api, "/order/orderReview", "orderid", orderId, "customerid", UserPrefs.getUserId(), "score", "5");
        // Sets the hotline to a known number, which is tapped and dialled at the end.
        UserPrefs.setChannelClient("{\"data\":{\"customerHotline\":\"400-000-0000\"}}");
        AppDriver driver = new AppDriver(false);
        OrderDetailNewActivity screen = driver.start(OrderDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailNewActivity.class).putExtra("orderId", orderId));
        TripFixture.until(driver, () -> driver.screen().contains("(已评价)"));
        String shown = driver.screen();
        // Worked numbers: the 5 minutes give a 2.00 time fee, and the 8.00 line brings that up to
        // the 10.00 starting price. The 10.00 cover then makes a 20.00 total, paid in full with
        // 0.00 off.
        assertTrue(shown, shown.contains("[小型电动车] [沪A10001] [已完成]") && shown.contains("[¥20.00] [实付]")
                && shown.contains("[时长费] [¥2.00] [起步价补足] [¥8.00] [基础保障] [¥10.00]")
                && shown.contains("[起步价] [¥10.00]") && shown.contains("[合计] [¥20.00] [优惠] [¥0.00] [实付] [¥20.00]")
                && shown.contains("[我的评价] [(已评价)]") && shown.contains("[客服热线：400-000-0000]"));

        driver.tap("我的评价");
        // getNextStartedActivity removes the intent it returns, so each tap below is checked
        // against the intent that tap started.
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(orderId, review.getStringExtra("orderid"));
        driver.tap("我要报险");
        assertEquals(BaoXianActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The terms control is reached by id, since it is tapped by view rather than by its text.
        screen.findViewById(R.id.iv_libao_pro).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        driver.tap("客服热线：400-000-0000");
        // The hotline tap only opens a choice; the tel: intent is started once "拨打" is tapped.
        driver.tap("拨打");
        assertEquals("tel:400-000-0000", shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    /** Opening a finished order whose detail reply carries no insurance list. */
    @Test
    public void finishedOrderWithoutInsuranceListShowsItsCosts() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        JSONObject order = api.state.orders.get(orderId);
        order.put("status", 50);
        order.put("paid", order.getDoubleValue("total"));
        // Removes the key so the detail reply carries no insurance list.
        order.getJSONObject("fees").remove("insurances");
        AppDriver driver = new AppDriver(false);
        OrderDetailNewActivity screen = driver.start(OrderDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailNewActivity.class).putExtra("orderId", orderId));
        TripFixture.until(driver, () -> driver.screen().contains("[已完成]"));
        String shown = driver.screen();
        assertTrue(shown, shown.contains("[合计] [¥20.00] [优惠] [¥0.00] [实付] [¥20.00]"));
        // With no list, no insurance rows are added to the container.
        assertEquals(0, ((android.widget.LinearLayout) screen.findViewById(R.id.ll_orderinsurance)).getChildCount());
    }
}
