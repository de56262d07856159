package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.ui.activity.JfActivity;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The points (JfActivity's JfenListFragment), and the paging of the app's page lists. */
public class JfActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    /** Twelve paid orders earned 12 x 20 points: page 1 then page 2 on a pull up, then no more; a pull down starts again. */
    @Test
    public void pointsPageByTenUntilThereAreNoMore() {
        String userId = AccountFixture.user(api);
        for (int i = 1; i <= 12; i++) {
            // Each payment is 20.5 on a different March day. The row for O12 shows +20, and the
            // newest payment comes first.
            api.state.payments.add(new JSONObject().fluentPut("sn", "SN" + i).fluentPut("kind", "order").fluentPut("userId", userId)
                    .fluentPut("orderId", "O" + i).fluentPut("amount", 20.5).fluentPut("mode", 0).fluentPut("paid", true)
                    .fluentPut("date", InvoiceActivity2Test.at(3, i)));
        }
        api.state.users.get(AccountFixture.PHONE).put("integrate", 240);
        JfActivity screen = driver.start(JfActivity.class, new Intent(RuntimeEnvironment.getApplication(), JfActivity.class));
        PullToRefreshListView list = screen.findViewById(AppResources.IdRes.refresh_jfen_list);
        waitUntil(() -> driver.screen().contains("[我的积分：240]"));
        assertEquals(10, AccountFixture.rows(list));
        assertTrue(driver.screen().contains("[订单O12支付 2025-03-12 12:00:00] [+20]"));

        AccountFixture.pullUp(list);
        waitUntil(() -> AccountFixture.rows(list) == 12);
        // A third page has nothing left, so the list only shows the 没有更多数据 (no more data) toast.
        AccountFixture.pullUp(list);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        list.setRefreshing(true);
        waitUntil(() -> AccountFixture.rows(list) == 10);
        // Three requests: page 1, page 2 and the refresh. The pull up that found no more data sent
        // no request.
        assertEquals(3, api.paths().stream().filter("/customer/integrateList"::equals).count());
    }
}
