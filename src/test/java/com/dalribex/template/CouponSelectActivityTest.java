/*
 * Drives coupon selection from OrderPayActivity, opened through OrderPayActivityTest.open, and
 * checks the amounts the pay screen shows and what the payment records. choose and payByBalance
 * rely on driver.current being the pay screen. The coupon screen takes driver.current over while
 * open, so choose points it back at the pay screen afterwards. Balances are seeded with
 * markRechargePaid before each pay screen opens.
 */
package com.dalribex.template;

import static com.dalribex.template.ReturnPayFixture.PHONE;
import static com.dalribex.template.ReturnPayFixture.next;
import static com.dalribex.template.ReturnPayFixture.quiet;
import static com.dalribex.template.ReturnPayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.CouponSelectActivity;
import com.dalribex.template.ui.activity.EvrentalPaySucceedActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

/** Choosing a coupon: CouponSelectActivity as OrderPayActivity's coupon row opens it. */
public class CouponSelectActivityTest extends StandInTest {

    /** Opens the coupon screen from the pay screen and taps the coupon in the given row (1 = first). */
    private static void choose(AppDriver driver, OrderPayActivity pay, int row) {
        driver.current = pay;
        ReturnPayFixture.tap(driver, R.id.ll_pay_use_youhui);
        next(driver, CouponSelectActivity.class);
        quiet();
        Activity select = driver.current;
        ReturnPayFixture.tapRow(driver, ((PullToRefreshListView) select.findViewById(R.id.refresh_coupon_select)).getRefreshableView(), row);
        quiet();
        // Picking a row must close the coupon screen; driver.current is then pointed back at the
        // pay screen for the caller's assertions.
        assertTrue(select.isFinishing());
        driver.current = pay;
    }

    /**
     * Confirms payment, accepts the dialog and expects the success screen.
     */
    private static void payByBalance(AppDriver driver) {
        driver.tap("确认支付");
        driver.tap("确定");
        next(driver, EvrentalPaySucceedActivity.class);
        quiet();
    }

    @Test
    public void chosenCouponRecomputesTheAmountAndIsPaidWith() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        api.markRechargePaid(PHONE, 17);
        UserPrefs.setUserRemainMoney("");
        AppDriver driver = new AppDriver(false);
        OrderPayActivity pay = OrderPayActivityTest.open(driver, orderId);
        // Row 2 is an 8.5折 coupon: on the 20.00 order it takes 20 × 0.15 = 3.00 off, leaving
        // 17.00, which the seeded balance of 17 exactly covers.
        choose(driver, pay, 2);
        assertEquals("8.5折", text(pay, R.id.txt_pay_use_youhui));
        assertEquals("¥17.00", text(pay, R.id.tv_shifu));
        assertEquals("¥3.00", text(pay, R.id.tv_youhui));

        payByBalance(driver);
        // The second coupon in the api's list is the one chosen from row 2, and it is marked used
        // after payment.
        JSONObject coupon = api.state.coupons.get(1);
        assertEquals(17.0, ReturnPayFixture.order(api, orderId).getDoubleValue("paid"), 0.001);
        assertTrue(coupon.getBooleanValue("used"));
    }

    @Test
    public void noCouponClearsTheChoice() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        api.markRechargePaid(PHONE, 20);
        UserPrefs.setUserRemainMoney("");
        AppDriver driver = new AppDriver(false);
        OrderPayActivity pay = OrderPayActivityTest.open(driver, orderId);
        // Row 1 is a coupon that brings 20.00 down to 10.00; choosing 不使用优惠券 afterwards restores
        // the full 20.00.
        choose(driver, pay, 1);
        assertEquals("¥10.00", text(pay, R.id.tv_shifu));
        ReturnPayFixture.tap(driver, R.id.ll_pay_use_youhui);
        next(driver, CouponSelectActivity.class);
        quiet();
        driver.tap("不使用优惠券");
        driver.current = pay;
        quiet();
        assertEquals("不使用优惠券", text(pay, R.id.txt_pay_use_youhui));
        assertEquals("¥20.00", text(pay, R.id.tv_shifu));

        payByBalance(driver);
        Map<String, String> payment = TripFixture.last(api, "/consumption/doPayment");
        // Without a coupon the payment request carries no couponId key at all.
        assertFalse(payment.containsKey("couponId"));
        assertEquals(20.0, ReturnPayFixture.order(api, orderId).getDoubleValue("paid"), 0.001);
    }

    @Test
    public void discountCouponTextReadsTheDigitsAsTenths() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        String userId = api.state.users.get(PHONE).getString("id");
        // Each discount string becomes its own coupon with ids 9100, 980 and 95; they follow the
        // existing coupons, so they sit in rows 3 to 5.
        String[] discounts = {"100", "80", "5"};
        for (String discount : discounts) {
            JSONObject coupon = new JSONObject();
            coupon.fluentPut("id", "9" + discount).fluentPut("userId", userId).fluentPut("used", false)
                    .fluentPut("endDate", System.currentTimeMillis() + 86_400_000L).fluentPut("type", 1).fluentPut("discount", discount)
                    .fluentPut("couponMoney", "").fluentPut("topDiscountMoney", "30").fluentPut("minAmount", 0)
                    .fluentPut("couponName", "折扣券").fluentPut("ruleName", "").fluentPut("remark", "");
            api.state.coupons.add(coupon);
        }
        AppDriver driver = new AppDriver(false);
        OrderPayActivity pay = OrderPayActivityTest.open(driver, orderId);
        // The digits are read as tenths: "100" shows as 10折, "80" as 8折 and "5" as 0.5折.
        String[] shown = {"10折", "8折", "0.5折"};
        for (int i = 0; i < discounts.length; i++) {
            choose(driver, pay, 3 + i);
            assertEquals(shown[i], text(pay, R.id.txt_pay_use_youhui));
        }
        choose(driver, pay, 1);
        // A money coupon shows its amount without decimals, as ¥10.
        assertEquals("¥10", text(pay, R.id.txt_pay_use_youhui));
    }
}
