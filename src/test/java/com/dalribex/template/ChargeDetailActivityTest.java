/*
 * Follows the path from the account screen to its bill list and then to one bill's detail. The
 * server first gets a 30 recharge and a 20 balance payment for the user. The test then taps
 * through EvAccountActivity, waits for the list to load, and taps the recharge row to open its
 * detail.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalribex.template.ui.activity.ChargeDetail2Activity;
import com.dalribex.template.ui.activity.ChargeDetailActivity;
import com.dalribex.template.ui.activity.EvAccountActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The bills of the account (ChargeDetailActivity's ChargeFragment) and one bill's detail. */
public class ChargeDetailActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    /**
     * The bills sit inside a pull-to-refresh wrapper, and tapRow needs the inner ListView.
     */
    private static ListView bills(ChargeDetailActivity screen) {
        return ((com.zalleria.library.view.pulltorefresh.PullToRefreshListView)
                screen.findViewById(AppResources.IdRes.refresh_charge)).getRefreshableView();
    }

    @Test
    public void billsOpenFromTheBalanceAndABillShowsItsDetail() {
        String userId = AccountFixture.user(api);
        api.markRechargePaid(AccountFixture.PHONE, 30);
        // The balance payment of 20 with paymentType 4 adds a second bill beside the 30 recharge.
        StandInTest.post(api, "/consumption/payBalance", "customerId", userId, "orderPrice", "20", "paymentType", "4");
        driver.start(EvAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), EvAccountActivity.class));
        driver.tap("账户明细");
        assertEquals(ChargeDetailActivity.class, driver.follow(2000).getClass());
        // The list loads from the server after the screen opens, so the test polls for the 30
        // recharge row before reading the rest.
        waitUntil(() -> driver.screen().contains("[+¥30.00]"));
        assertTrue(driver.screen().contains("充值（支付失败）"));
        ChargeDetailActivity list = (ChargeDetailActivity) driver.current;
        AccountFixture.tapRow(bills(list), "+¥30.00");
        assertEquals(ChargeDetail2Activity.class, driver.follow(2000).getClass());
        // The detail also loads after opening; once the success status shows, the payment method
        // is checked.
        waitUntil(() -> driver.screen().contains("[支付成功]"));
        assertTrue(driver.screen().contains("[微信]"));
    }
}
