/*
 * Checks the coupon list and its history screen against the base test's api, waiting on the
 * driver's rendered screen text and on the history list's row count. The history test seeds twelve
 * coupons and drives the pull-to-refresh list through full pause-to-resume cycles.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.ui.activity.CouponActivity;
import com.dalribex.template.ui.activity.CouponHistoryActivity;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The valid coupons (CouponActivity's CouponListFragment) and the history of used and expired ones. */
public class CouponActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    @Test
    public void couponsShowAndTheEmptyHistoryOpensFromTheTitle() {
        AccountFixture.user(api);
        driver.start(CouponActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        waitUntil(() -> driver.screen().contains("[新用户立减券]"));
        assertTrue(driver.screen().contains("[8.5] [折] [八五折券]"));
        driver.tap("历史优惠券");
        assertEquals(CouponHistoryActivity.class, driver.follow(2000).getClass());
        waitUntil(() -> driver.screen().contains("[暂无数据]"));
    }

    /** Pages of ten: a pull up appends the next one; coming back to the screen adds no rows twice. */
    @Test
    public void historyPagesAndComingBackAddsNoRows() {
        String userId = AccountFixture.user(api);
        // Each of the twelve coupons copies the first seeded coupon and overrides its fields: even
        // i are used, odd i ended 86_400_000 ms (one day) ago, so i = 0 is used and i = 1 is
        // unused but expired.
        for (int i = 0; i < 12; i++) {
            JSONObject coupon = api.seedList("coupons").getJSONObject(0);
            coupon.putAll(new JSONObject().fluentPut("id", "c" + i).fluentPut("userId", userId).fluentPut("used", i % 2 == 0)
                    .fluentPut("endDate", System.currentTimeMillis() - (i % 2) * 86_400_000L).fluentPut("couponName", "券" + i));
            api.state.coupons.add(coupon);
        }
        ActivityController<CouponHistoryActivity> history = Robolectric.buildActivity(CouponHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponHistoryActivity.class)).setup();
        driver.current = history.get();
        PullToRefreshListView list = history.get().findViewById(AppResources.IdRes2.refresh_coupon_history);
        // The first page holds ten rows and includes 券11 and 券10; the pull up brings the remaining
        // two.
        waitUntil(() -> AccountFixture.rows(list) == 10);
        assertTrue(driver.screen().contains("[券11] [有效期至"));
        assertTrue(driver.screen().contains("[券10] [有效期至"));
        AccountFixture.pullUp(list);
        waitUntil(() -> AccountFixture.rows(list) == 12);

        // After a full pause-to-resume cycle the list must drop back to ten rows instead of
        // growing past twelve, and paging again reaches twelve.
        history.pause().stop().restart().start().resume();
        waitUntil(() -> AccountFixture.rows(list) != 12);
        assertEquals(10, AccountFixture.rows(list));
        AccountFixture.pullUp(list);
        waitUntil(() -> AccountFixture.rows(list) == 12);
        // A pull with every coupon already shown produces the 无更多历史记录 toast and leaves twelve
        // rows.
        AccountFixture.pullUp(list);
        waitUntil(() -> "无更多历史记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, AccountFixture.rows(list));
    }
}
