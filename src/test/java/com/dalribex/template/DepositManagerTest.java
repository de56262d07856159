package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.dalribex.template.map.MapManager2;
import com.dalribex.template.ui.activity.BondPayActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.utils.DepositManager;
import com.dalribex.template.utils.ImagePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** DepositManager's two prompts on the home map: each leads to the deposit payment. */
public class DepositManagerTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    private MainActivity2 home() {
        LocationClient.fixLatitude = 31.2310;
        LocationClient.fixLongitude = 121.4740;
        LocationClient.fixCity = "上海市";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        MapManager2.centerPoint = null;
        MyApplication.lastLocation = null;
        ImagePicker.register(null);
        return driver.start(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)
                .putExtra("notShowAdverise", true));
    }

    @Test
    public void anOrderRefusedForTheDepositLeadsToItsPayment() {
        AccountFixture.user(api);
        MainActivity2 home = home();
        waitUntil(() -> !api.state.lots.isEmpty() && api.paths().contains("/vehicle/canRentCarsNew"));
        home.rentCarIcon.performClick();
        waitUntil(() -> driver.find("立即用车") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        driver.tap("立即用车");
        waitUntil(() -> driver.find("交保证金") != null);
        assertEquals(" 您的信征认证通过啦！只需要交纳\n¥ 500保证金就可以使用我们的服务啦！", AccountFixture.dialogText());
        driver.tap("交保证金");
        assertEquals(BondPayActivity.class, driver.follow(2000).getClass());
        assertEquals(0, api.state.orders.size());
    }

    /** The member-status prompt, and no prompt while the channel asks for no deposit. */
    @Test
    public void theHomeMapPromptAsksOnlyWhileADepositIsDue() {
        AccountFixture.user(api);
        MainActivity2 home = home();
        DepositManager.getInstance().requestDeposit(home);
        waitUntil(() -> driver.find("交保证金") != null);
        driver.tap("交保证金");
        assertEquals(BondPayActivity.class, driver.follow(2000).getClass());

        driver.current = home;
        ShadowDialog.reset();
        api.state.channel.put("deposit", "0");
        int sent = api.requests.size();
        DepositManager.getInstance().requestDeposit(home);
        waitUntil(() -> api.requests.size() > sent);
        driver.idle(300);
        assertNull(driver.find("交保证金"));
    }
}
