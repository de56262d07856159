/*
 * Drives EvAccountActivity against the base test's api: recharges by WeChat and Alipay, the
 * deposit refund and the checks on the amount field. Payments are created unpaid on the api side.
 * The WeChat test marks one paid with markPaid and feeds the SDK's answer through weChatAnswers,
 * comparing toasts and the balance before and after. recharge types an amount, taps confirm and
 * idles 100 ms, and lastPayment reads the newest payment the api stored.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.EvAccountActivity;
import com.dalribex.template.ui.activity.LoginActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The balance and its recharge by WeChat or Alipay, which stay unpaid until the test marks them. */
public class EvAccountActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    private EvAccountActivity open() {
        return driver.start(EvAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), EvAccountActivity.class));
    }

    private JSONObject lastPayment() {
        // Reads the last payment in the api's list; the list must hold at least one payment or get
        // throws.
        return api.state.payments.get(api.state.payments.size() - 1);
    }

    private void recharge(EvAccountActivity screen, String amount) {
        ((TextView) screen.findViewById(AppResources.IdRes2.et_accountrecharge_rechargesum)).setText(amount);
        screen.findViewById(AppResources.IdRes2.btn_accountrecharge_confrim).performClick();
        driver.idle(100);
    }

    @Test
    public void weChatRechargeUnpaidSaysSoAndPaidRaisesTheBalance() {
        AccountFixture.user(api);
        AccountFixture.installWeChat();
        api.markRechargePaid(AccountFixture.PHONE, 30);
        EvAccountActivity screen = open();
        // The balance seeded at 30 must show before the recharge; the WeChat request count is
        // taken so the new send can be detected.
        waitUntil(() -> driver.screen().contains("[¥30.00]"));
        int sent = WXAPIFactory.sentRequests().size();
        recharge(screen, "100");
        waitUntil(() -> WXAPIFactory.sentRequests().size() > sent);
        assertTrue(screen.isFinishing());
        assertEquals("recharge", lastPayment().getString("kind"));
        assertFalse(lastPayment().getBooleanValue("paid"));

        AccountFixture.weChatAnswers(driver, -1);
        // Answer -1 produces the failure toast and leaves the balance at 30.
        assertEquals(" 充值失败！ ", ShadowToast.getTextOfLatestToast());
        assertEquals(30.0, api.state.users.get(AccountFixture.PHONE).getDoubleValue("balance"), 0);

        assertTrue(api.markPaid(lastPayment().getString("sn")));
        AccountFixture.weChatAnswers(driver, 0);
        assertEquals(" 充值成功！ ", ShadowToast.getTextOfLatestToast());
        assertEquals(EvAccountActivity.class, driver.follow(2000).getClass());
        // Only after the payment is marked paid and answer 0 arrives does the screen reopen
        // showing 30 + 100 = 130.00.
        waitUntil(() -> driver.screen().contains("[¥130.00]"));
    }

    @Test
    public void alipayRechargeStaysUnpaid() {
        AccountFixture.user(api);
        EvAccountActivity screen = open();
        ListView channels = screen.findViewById(AppResources.IdRes2.lv_charge_way);
        // Row 1 of the channel list switches the button to Alipay; the resulting payment records
        // mode 4 and stays unpaid.
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        assertTrue(driver.screen().contains("[用支付宝充值]"));
        recharge(screen, "50");
        waitUntil(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, lastPayment().getIntValue("mode"));
        assertFalse(lastPayment().getBooleanValue("paid"));
    }

    @Test
    public void paidMemberAsksForTheDepositRefundFromTheMenu() {
        AccountFixture.user(api);
        api.markDepositPaid(AccountFixture.PHONE);
        EvAccountActivity screen = open();
        waitUntil(() -> driver.find("退还保证金") != null);
        driver.tap("退还保证金");
        driver.tap("申请退还");
        waitUntil(() -> driver.find("我知道了") != null);
        // The refund request sets the user's memberType to 2 before the 我知道了 dialog closes the
        // screen.
        assertEquals(2, api.state.users.get(AccountFixture.PHONE).getIntValue("memberType"));
        driver.tap("我知道了");
        assertTrue(screen.isFinishing());
    }

    /** The amount must be given and whole; a user logged out meanwhile is sent to log in, nothing paid. */
    @Test
    public void rechargeAmountIsChecked() {
        AccountFixture.user(api);
        EvAccountActivity screen = open();
        recharge(screen, "");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        recharge(screen, "12.5");
        assertEquals("金额请输入如整数", ShadowToast.getTextOfLatestToast());
        UserPrefs.clearUser();
        // After clearUser the "¥100" amount leads to LoginActivity, and 300 ms later no payBalance
        // request has been sent.
        recharge(screen, "¥100");
        assertEquals(LoginActivity.class, driver.follow(1000).getClass());
        driver.idle(300);
        assertFalse(api.paths().contains("/consumption/payBalance"));
    }
}
