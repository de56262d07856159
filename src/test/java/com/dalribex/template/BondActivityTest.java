/*
 * Drives BondActivity, the deposit screen, in each member state that its launch intent names. Each
 * test aligns the server's user record with that state and taps through the confirm dialogs with
 * AppDriver. It then waits for the server's answer to show and checks the memberType the server
 * holds. A refund request moves memberType from 1 to 2, and cancelling it moves it back to 1.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.BondActivity;
import com.dalribex.template.ui.activity.BondPayActivity;
import com.dalribex.template.ui.activity.UserInfoTokenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The deposit screen by member state: pay, ask for the refund, cancel the refund. */
public class BondActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    /**
     * The screen takes memberType from this string extra, while the server keeps its own int
     * memberType, so tests set both to the same state.
     */
    private BondActivity open(String memberType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BondActivity.class);
        intent.putExtra("memberType", memberType);
        return driver.start(BondActivity.class, intent);
    }

    @Test
    public void paidMemberAsksForTheRefund() {
        AccountFixture.user(api);
        api.markDepositPaid(AccountFixture.PHONE);
        BondActivity screen = open("1");
        driver.tap("我要退还保证金");
        // The refund first asks for confirmation; tap searches showing dialogs before the screen,
        // so this hits the dialog's confirm button.
        driver.tap("确定");
        // The notice dialog appears only after the server reply, hence polling rather than a fixed
        // idle.
        waitUntil(() -> driver.find("我知道了") != null);
        assertTrue(driver.screen().contains("您的申请已经收到"));
        assertEquals(2, api.state.users.get(AccountFixture.PHONE).getIntValue("memberType"));
        driver.tap("我知道了");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refundUnderReviewIsCancelled() {
        AccountFixture.user(api);
        api.markDepositPaid(AccountFixture.PHONE);
        // The server record is put in review state to match the "2" extra passed below.
        api.state.users.get(AccountFixture.PHONE).put("memberType", 2);
        BondActivity screen = open("2");
        // screen() lists texts in view order, so this checks that the review label sits directly
        // before the cancel button.
        assertTrue(driver.screen().contains("[审核中] [取消申请退款]"));
        driver.tap("取消申请退款");
        driver.tap("确定");
        waitUntil(() -> "已取消退款申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, api.state.users.get(AccountFixture.PHONE).getIntValue("memberType"));
        // A successful cancel finishes the screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * Unpaid: paying opens BondPayActivity, or first the identity check when the channel asks for
     * it and the user is not approved. Paid with a trip not ended: the refund is refused and the
     * screen stays. Refunding ("3"): the button does nothing.
     */
    @Test
    public void depositStateBranches() {
        String userId = AccountFixture.user(api);
        open("0");
        driver.tap("支付保证金");
        // follow waits up to a second for the activity that the tap started and builds it as the
        // current screen.
        assertEquals(BondPayActivity.class, driver.follow(1000).getClass());

        // With the channel requiring approval before deposit and the identity state "2", the pay
        // tap shows the verify-first dialog instead of opening payment; setting the state to "1"
        // below lets payment open.
        UserPrefs.setApprovePassDeposit("1");
        UserPrefs.setIdentityApprove("2");
        open("0");
        driver.tap("支付保证金");
        assertTrue(driver.screen().contains("[认证通过后才可以交纳保证金]"));
        driver.tap("去认证");
        assertEquals(UserInfoTokenActivity.class, driver.follow(1000).getClass());
        UserPrefs.setIdentityApprove("1");
        open("0");
        driver.tap("支付保证金");
        assertEquals(BondPayActivity.class, driver.follow(1000).getClass());

        api.markDepositPaid(AccountFixture.PHONE);
        // An order submitted for car 101 and never ended makes the refund request refused with the
        // unfinished-order notice.
        StandInTest.post(api, "/order/submitNewOrder", "customerId", userId, "vehicleId", "101");
        BondActivity paid = open("1");
        driver.tap("我要退还保证金");
        driver.tap("确定");
        waitUntil(() -> driver.screen().contains("您有未完成的订单"));
        driver.tap("我知道了");
        assertFalse(paid.isFinishing());
        // After the refusal the screen stays open and the server's memberType is still 1.
        assertEquals(1, api.state.users.get(AccountFixture.PHONE).getIntValue("memberType"));

        BondActivity refunding = open("3");
        driver.tap("申请退款中");
        // In refunding state the tap leaves the deposit screen shown and starts no activity within
        // 300 ms.
        assertTrue(driver.screen().startsWith("BondActivity: [保证金]") && driver.follow(300) == null);
        assertFalse(refunding.isFinishing());
    }
}
