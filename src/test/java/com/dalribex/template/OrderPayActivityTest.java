package com.dalribex.template;

import static com.dalribex.template.ReturnPayFixture.PHONE;
import static com.dalribex.template.ReturnPayFixture.next;
import static com.dalribex.template.ReturnPayFixture.quiet;
import static com.dalribex.template.ReturnPayFixture.tap;
import static com.dalribex.template.ReturnPayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.EvrentalPaySucceedActivity;
import com.dalribex.template.ui.activity.OrderPayActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Paying a returned order: OrderPayActivity as the return screens open it. */
public class OrderPayActivityTest extends StandInTest {

    /**
     * Starts the pay screen and runs the main looper until every queued request has had its reply
     * handled, so amounts and coupon counts are read only after the replies filled them.
     */
    static OrderPayActivity open(AppDriver driver, String orderId) {
        OrderPayActivity screen = driver.start(OrderPayActivity.class, ReturnPayFixture.intent(OrderPayActivity.class, "orderId", orderId));
        quiet();
        return screen;
    }

    @Test
    public void enoughBalancePaysTheOrderAndOpensThePaidResultWithBleLogsUploadedOnce() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        // A recharge of exactly 20.00 covers the 20.00 order to the cent, so the balance ends at
        // 0.
        api.markRechargePaid(PHONE, 20);
        UserPrefs.setUserRemainMoney("");
        UserPrefs.setSaveOpBleLogs("[{\"cmd\":\"open\"},{\"cmd\":\"close\"}]");
        AppDriver driver = new AppDriver(false);
        open(driver, orderId);
        assertEquals("¥20.00", text(driver.current, R.id.tv_zongji));
        assertNotNull(driver.find("时长费"));
        assertNotNull(driver.find("起步价补足"));
        assertEquals("可用2张", text(driver.current, R.id.txt_pay_use_youhui));
        assertEquals("¥20.00", text(driver.current, R.id.txt_account_shengyue_moner));
        // Opens a second pay screen for the same order. bleLogs still has one element, so the
        // saved logs went up once across both openings.
        open(new AppDriver(false), orderId);
        assertEquals(1, ReturnPayFixture.order(api, orderId).getJSONArray("bleLogs").size());

        driver.tap("确认支付");
        // The balance payment needs "确定" in a confirmation before the result screen opens.
        driver.tap("确定");
        EvrentalPaySucceedActivity result = next(driver, EvrentalPaySucceedActivity.class);
        assertTrue(result.getIntent().getBooleanExtra("success", false));
        quiet();
        assertEquals(50, ReturnPayFixture.order(api, orderId).getIntValue("status"));
        // 20.00 minus 20.00 leaves 0.0, compared within 0.001 because the balance is a double.
        assertEquals(0.0, api.state.users.get(PHONE).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void shortBalanceShowsTheDialogAndSendsNoPayment() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        // 19.99 is one cent short of the 20.00 order.
        api.markRechargePaid(PHONE, 19.99);
        UserPrefs.setUserRemainMoney("");
        AppDriver driver = new AppDriver(false);
        open(driver, orderId);
        driver.tap("确认支付");
        assertNotNull(driver.find("您当前的账户余额不足，请选择其他方式进行支付"));
        assertFalse(api.paths().contains("/consumption/doPayment"));
    }

    @Test
    public void wechatAndAlipayLeaveTheOrderUnpaidAndTheResultSaysSo() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        AccountFixture.installWeChat();
        AppDriver driver = new AppDriver(false);
        OrderPayActivity pay = open(driver, orderId);
        tap(driver, R.id.img_pay_use_wexin);
        driver.tap("确认支付");
        quiet();
        List<JSONObject> payments = api.state.payments;
        // The last payment record is the one this tap created; its sn with "wx" in front must be
        // the prepay id the app passed to the WeChat SDK.
        JSONObject payment = payments.get(payments.size() - 1);
        PayReq sent = (PayReq) WXAPIFactory.sentRequests().get(WXAPIFactory.sentRequests().size() - 1);
        assertEquals("wx" + payment.getString("sn"), sent.prepayId);
        // A common error from WeChat opens the result screen saying "支付失败".
        AccountFixture.weChatAnswers(driver, BaseResp.ErrCode.ERR_COMM);
        EvrentalPaySucceedActivity result = next(driver, EvrentalPaySucceedActivity.class);
        assertEquals("支付失败", text(result, R.id.tvResult));

        // next moved driver.current to the result screen, so it is set back to the same pay screen
        // to try Alipay.
        driver.current = pay;
        tap(driver, R.id.img_pay_use_zhifubao);
        driver.tap("确认支付");
        quiet();
        assertEquals("支付失败", text(next(driver, EvrentalPaySucceedActivity.class), R.id.tvResult));
        // Mode 4 is the record of the Alipay attempt. It stays unpaid, and the order stays at
        // status 30.
        assertEquals(4, payments.get(payments.size() - 1).getIntValue("mode"));
        assertFalse(payments.get(payments.size() - 1).getBooleanValue("paid"));
        assertEquals(30, ReturnPayFixture.order(api, orderId).getIntValue("status"));
    }

    @Test
    public void wechatCancelledStaysOnThePayScreenAndSettledOpensThePaidResult() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        AccountFixture.installWeChat();
        AppDriver driver = new AppDriver(false);
        OrderPayActivity pay = open(driver, orderId);
        tap(driver, R.id.img_pay_use_wexin);
        driver.tap("确认支付");
        quiet();
        // A user cancel only shows a toast: no screen is started.
        AccountFixture.weChatAnswers(driver, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(" 你已取消了本次订单的支付！ ", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(driver.current).getNextStartedActivity());

        // The second try reuses the WeChat mode still selected on the same pay screen.
        driver.current = pay;
        driver.tap("确认支付");
        quiet();
        List<JSONObject> payments = api.state.payments;
        assertTrue(api.markPaid(payments.get(payments.size() - 1).getString("sn")));
        AccountFixture.weChatAnswers(driver, BaseResp.ErrCode.ERR_OK);
        EvrentalPaySucceedActivity result = next(driver, EvrentalPaySucceedActivity.class);
        assertEquals("支付成功", text(result, R.id.tvResult));
        quiet();
        // tvCost is filled from a request the result screen sends, hence the quiet just above.
        assertEquals("¥ 20.00", text(result, R.id.tvCost));
        assertEquals(50, ReturnPayFixture.order(api, orderId).getIntValue("status"));
    }

    @Test
    public void companyUserPaysWithTheCompanyAccount() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        api.state.users.get(PHONE).put("isCompany", 1);
        ReturnPayFixture.order(api, orderId).put("enterprise", "1");
        UserPrefs.setIsCompany("1");
        AppDriver driver = new AppDriver(false);
        open(driver, orderId);
        tap(driver, R.id.img_pay_use_qiye_huiyuan);
        assertEquals("¥20.00", text(driver.current, R.id.txt_cost_money));
        // With the company account chosen, the coupon row cannot be tapped.
        assertFalse(driver.current.findViewById(R.id.ll_pay_use_youhui).isClickable());
        driver.tap("确认支付");
        driver.tap("确定");
        assertTrue(next(driver, EvrentalPaySucceedActivity.class).getIntent().getBooleanExtra("success", false));
        List<JSONObject> payments = api.state.payments;
        // Mode 5 is the company-account payment record.
        assertEquals(5, payments.get(payments.size() - 1).getIntValue("mode"));
        assertEquals(50, ReturnPayFixture.order(api, orderId).getIntValue("status"));
    }

    @Test
    public void orderWithoutInsuranceListShowsItsCosts() {
        String orderId = ReturnPayFixture.orderReturned(api, 20);
        // Removes the insurance list from the fees; the total still reads 20.00 and no insurance
        // rows are added.
        ReturnPayFixture.order(api, orderId).getJSONObject("fees").remove("insurances");
        AppDriver driver = new AppDriver(false);
        open(driver, orderId);
        assertEquals("¥20.00", text(driver.current, R.id.tv_zongji));
        assertEquals(0, ((android.widget.LinearLayout) driver.current.findViewById(R.id.ll_orderinsurance)).getChildCount());
    }
}
