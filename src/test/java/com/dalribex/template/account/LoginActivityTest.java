/*
 * Drives SMS-code login through the real screens against the test server held in api. The first
 * test opens the home map with a fixed location and reaches LoginActivity from the drawer. It
 * checks that the agreement box and the phone number are checked on the screen before any request,
 * then enters a wrong code and the right one and checks what UserPrefs keeps. The second test lets
 * the 60-second resend countdown run out on the main looper and checks that only the newest code
 * logs in. Each test must make the app request a code before code() can read it.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.CheckBox;

import com.baidu.location.LocationClient;
import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.MainActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Logging in by SMS code from a guest action on the home map. */
public class LoginActivityTest extends AccountTest {
    private static final String PHONE = "13800001111";

    /**
     * Reads the latest code the server stored for PHONE. Until the app has asked for one, the map
     * has no entry, so the chained getString call fails.
     */
    private String code() {
        return api.state.codes.get(PHONE).getString("code");
    }

    /**
     * Ticks the agreement box on whatever screen driver.current holds. Without it, the next step
     * only shows the agreement toast.
     */
    private void agree() {
        ((CheckBox) driver.current.findViewById(R.id.checkbox_xy)).setChecked(true);
    }

    @Test
    public void drawerLoginBySmsCode() {
        // The location is fixed before the home map is built, so the map starts from a known point
        // and city.
        LocationClient.fixLatitude = 31.2304;
        LocationClient.fixLongitude = 121.4737;
        LocationClient.fixCity = "上海市";
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        driver.current = home.get();
        click(R.id.iv_menu);
        // the drawer slides open (its animation does not run here)
        ((DrawerLayout) driver.current.findViewById(R.id.id_drawer_layout)).openDrawer(Gravity.START, false);
        driver.tap("登录/注册");
        assertEquals(LoginActivity.class, driver.follow(2000).getClass());
        // The home controller is paused and stopped by hand so that it can later be restarted and
        // resumed, as when the user comes back to it.
        home.pause().stop();

        type(R.id.et_phone, PHONE);
        // The phone field groups its digits 3-4-4, so 13800001111 shows as 138 0000 1111.
        assertEquals("138 0000 1111", text(R.id.et_phone));
        driver.tap("下一步");
        assertEquals("请阅读并同意用户协议和隐私政策后进行登录", toast());
        agree();
        // Ten digits starting with 2 fail the number check. The agreement is now ticked, so the
        // number check is what answers.
        type(R.id.et_phone, "2380000111");
        driver.tap("下一步");
        assertEquals("请输入正确的手机号", toast());
        // Neither refused attempt reached the server.
        assertFalse(api.paths().contains("/customer/sendValidateCode"));

        type(R.id.et_phone, PHONE);
        driver.tap("下一步");
        // The code step shows the formatted number once the request succeeds, and the resend
        // button carries a countdown.
        waitUntil(() -> driver.find("138 0000 1111") != null);
        assertTrue(driver.screen().contains("[重新发送("));
        // Going back returns to the phone step in the same screen, and tapping next asks again.
        driver.current.findViewById(R.id.iv_back).performClick();
        assertTrue(driver.current.findViewById(R.id.et_phone).isShown());
        driver.tap("下一步");
        waitUntil(() -> driver.find("138 0000 1111") != null);

        // Builds a code that cannot match: 111111 if the server issued 000000, and 000000
        // otherwise.
        type(R.id.vcv, code().equals("000000") ? "111111" : "000000");
        waitUntil(() -> driver.find("验证码错误") != null);
        // -1 is the id UserPrefs holds while nobody is logged in, so the wrong code logged nobody
        // in.
        assertEquals("-1", UserPrefs.getUserId());
        type(R.id.vcv, code());
        // The right code finishes LoginActivity.
        waitUntil(() -> driver.current.isFinishing());
        // the user is kept: id, the name a password change sends, the mobile
        assertEquals(api.state.users.get(PHONE).getString("id") + " " + PHONE + " " + PHONE,
                UserPrefs.getUserId() + " " + UserPrefs.getUserName() + " " + UserPrefs.getUserMobile());

        // back on the map, the drawer shows the member
        driver.current = home.restart().resume().get();
        // The drawer shows the mobile with its middle four digits masked, and the login button is
        // hidden.
        waitUntil(() -> "138****1111".equals(text(R.id.tv_member_management_nickname)));
        assertFalse(driver.current.findViewById(R.id.btn_login_confrim).isShown());
    }

    @Test
    public void resendGivesANewCode() {
        driver.start(LoginActivity.class, new Intent());
        agree();
        type(R.id.et_phone, PHONE);
        driver.tap("下一步");
        waitUntil(() -> api.state.codes.containsKey(PHONE));
        String first = code();
        // The resend view stays disabled while the countdown runs.
        assertFalse(driver.current.findViewById(R.id.tv_send_again).isEnabled());
        // Advancing the main looper 60 seconds runs the countdown out, so the view shows its plain
        // label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", text(R.id.tv_send_again));
        driver.tap("重新发送");
        // Waits until the server holds a different code and the countdown has restarted.
        waitUntil(() -> !first.equals(code()) && driver.screen().contains("[重新发送("));
        // The first code is now refused.
        type(R.id.vcv, first);
        waitUntil(() -> driver.find("验证码错误") != null);
        type(R.id.vcv, code());
        waitUntil(() -> driver.current.isFinishing());
        // nothing was under login: the home map opens
        assertEquals(MainActivity2.class, driver.follow(2000).getClass());
    }
}
