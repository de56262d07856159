/*
 * Shows both deposit prompts on the home map, each reached from MainActivity2 started with
 * Home.start after Home.reset. One comes from tapping 立即用车 on a rentable car. The other comes from
 * calling DepositManager.requestDeposit directly, and both must lead to BondPayActivity.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalribex.template.home.Home;
import com.dalribex.template.ui.activity.BondPayActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.utils.DepositManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** DepositManager's two prompts on the home map: each leads to the deposit payment. */
public class DepositManagerTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    @Test
    public void anOrderRefusedForTheDepositLeadsToItsPayment() {
        Home.reset();
        AccountFixture.user(api);
        MainActivity2 home = Home.start(driver);
        // The rent icon is tapped only once lots exist and the rentable-car request has been sent;
        // the looper then runs 1200 ms before 立即用车 is tapped.
        waitUntil(() -> !api.state.lots.isEmpty() && api.paths().contains("/vehicle/canRentCarsNew"));
        home.rentCarIcon.performClick();
        waitUntil(() -> driver.find("立即用车") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        driver.tap("立即用车");
        waitUntil(() -> driver.find("交保证金") != null);
        assertEquals(" 您的信征认证通过啦！只需要交纳\n¥ 500保证金就可以使用我们的服务啦！", AccountFixture.dialogText());
        driver.tap("交保证金");
        assertEquals(BondPayActivity.class, driver.follow(2000).getClass());
        // Being sent to the deposit leaves no order created.
        assertEquals(0, api.state.orders.size());
    }

    /** The member-status prompt, and no prompt while the channel asks for no deposit. */
    @Test
    public void theHomeMapPromptAsksOnlyWhileADepositIsDue() {
        Home.reset();
        AccountFixture.user(api);
        MainActivity2 home = Home.start(driver);
        DepositManager.getInstance().requestDeposit(home);
        waitUntil(() -> driver.find("交保证金") != null);
        driver.tap("交保证金");
        assertEquals(BondPayActivity.class, driver.follow(2000).getClass());

        driver.current = home;
        // Clearing recorded dialogs keeps the first prompt from being found again; with the
        // channel's deposit at "0", the test waits for a new request and 300 ms more, and no
        // prompt may appear.
        ShadowDialog.reset();
        api.state.channel.put("deposit", "0");
        int sent = api.requests.size();
        DepositManager.getInstance().requestDeposit(home);
        waitUntil(() -> api.requests.size() > sent);
        driver.idle(300);
        assertNull(driver.find("交保证金"));
    }
}
