/*
 * Builds two trips for the same user, one booked and then cancelled and one in use, and opens
 * OrderListActivity. The test checks the rows' text and order, then taps each row and checks which
 * detail screen it starts and with which order id.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.OrderDetailActivity;
import com.dalribex.template.ui.activity.OrderDetailNewActivity;
import com.dalribex.template.ui.activity.OrderListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The user's trips (OrderListActivity): each opens the screen of its state. */
public class OrderListActivityTest extends StandInTest {

    @Test
    public void listShowsTheTripsAndOpensEachByItsState() {
        String cancelled = TripFixture.booked(api, "102");
        StandInTest.post(api, "/order/orderCancel", "customerId", UserPrefs.getUserId(), "orderId", cancelled);
        String inUse = TripFixture.inUse(api, "101");
        AppDriver driver = new AppDriver(false);
        OrderListActivity list = driver.start(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        // The cancelled row is the second one, so waiting for it means both rows are bound.
        TripFixture.until(driver, () -> driver.screen().contains("[已取消]"));
        String shown = driver.screen();
        // The regex fixes the row order, the cars and the states. It lets the time and the in-use
        // cost vary, while the cancelled trip must show 0.00.
        assertTrue(shown, shown.matches("OrderListActivity: \\[我的行程] \\[小型电动车 沪A10001] \\[使用中] \\[.+] \\[¥\\d+\\.\\d\\d] "
                + "\\[小型电动车 沪A10002] \\[已取消] \\[.+] \\[¥0.00]"));

        ListView rows = (ListView) list.findViewById(R.id.lv_order_list);
        // Row 0, the trip in use, opens OrderDetailActivity; row 1, the cancelled trip, opens
        // OrderDetailNewActivity as a finished order does.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent trip = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(inUse, trip.getStringExtra("orderId"));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent over = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(cancelled, over.getStringExtra("orderId"));
    }
}
