/*
 * Tests BondPayActivity paying the 500 deposit. WeChat requests are read from
 * WXAPIFactory.sentRequests(), and payments from the server's payments list. WeChat's answer is
 * played back through AccountFixture.weChatAnswers. For the success case the test marks the
 * payment paid with api.markPaid before WeChat answers.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.ui.activity.BondPayActivity;
import com.dalribex.template.ui.activity.BondPaySucessActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Paying the deposit by WeChat or Alipay: unpaid says so; paid (marked by the test) is a member. */
public class BondPayActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    private BondPayActivity open() {
        return driver.start(BondPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), BondPayActivity.class));
    }

    private JSONObject lastPayment() {
        return api.state.payments.get(api.state.payments.size() - 1);
    }

    @Test
    public void weChatDepositUnpaidSaysSoAndPaidShowsTheMemberScreen() {
        AccountFixture.user(api);
        AccountFixture.installWeChat();
        open();
        assertTrue(driver.screen().contains("[¥500]"));
        // Counting before the tap lets the wait and the lookup below concern only requests sent
        // after this point.
        int sent = WXAPIFactory.sentRequests().size();
        driver.tap("立即支付");
        waitUntil(() -> WXAPIFactory.sentRequests().size() > sent);
        List<?> requests = WXAPIFactory.sentRequests();
        // The prepay id handed to WeChat is "wx" followed by the recorded payment's sn, which ties
        // the request to that payment.
        assertEquals("wx" + lastPayment().getString("sn"), ((PayReq) requests.get(requests.size() - 1)).prepayId);
        assertEquals(500.0, lastPayment().getDoubleValue("amount"), 0);

        // A WeChat answer of -1 gives the failure toast and leaves both the payment and memberType
        // unpaid.
        AccountFixture.weChatAnswers(driver, -1);
        assertEquals("付款失败", ShadowToast.getTextOfLatestToast());
        assertFalse(lastPayment().getBooleanValue("paid"));
        assertEquals(0, api.state.users.get(AccountFixture.PHONE).getIntValue("memberType"));

        open();
        driver.tap("立即支付");
        // The second pay tap adds one more request, hence sent + 1.
        waitUntil(() -> WXAPIFactory.sentRequests().size() > sent + 1);
        assertTrue(api.markPaid(lastPayment().getString("sn")));
        // With the payment marked paid, a 0 answer leads to the success screen and memberType 1.
        AccountFixture.weChatAnswers(driver, 0);
        assertEquals(BondPaySucessActivity.class, driver.follow(2000).getClass());
        assertTrue(driver.screen().contains("的会员啦"));
        assertEquals(1, api.state.users.get(AccountFixture.PHONE).getIntValue("memberType"));
    }

    @Test
    public void alipayDepositStaysUnpaid() {
        AccountFixture.user(api);
        BondPayActivity screen = open();
        // Alipay is chosen by clicking its icon; the payment is then recorded with mode 4, ends
        // with the failure toast, stays unpaid, and leaves the screen open.
        screen.findViewById(AppResources.IdRes.img_pay_type_zhifubao).performClick();
        driver.tap("立即支付");
        waitUntil(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, lastPayment().getIntValue("mode"));
        assertFalse(lastPayment().getBooleanValue("paid"));
        assertFalse(screen.isFinishing());
    }
}
