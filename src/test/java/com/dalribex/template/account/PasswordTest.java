/*
 * Tests password recovery and password change against the test server, reading the stored password
 * back from api.state.users. Recovery starts logged out at LoginActivity and fills in the code the
 * server returns. It refuses two new entries that differ and ends back at login with the new
 * password stored. The change tests first set the stored password to old123. The screen checks
 * emptiness, length and matching before any request; a success logs the user out to LoginActivity,
 * from which an SMS login returns to the home map.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;

import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.FindPasswordActivity;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.UpdatePassWordActivity;

import org.junit.Test;

/** Finding a forgotten password from the login screen, and changing the password. */
public class PasswordTest extends AccountTest {
    private static final String PHONE = "13800001111";

    /**
     * Reads the password the server holds for PHONE, to compare with what the screens sent.
     */
    private String password() {
        return api.state.users.get(PHONE).getString("password");
    }

    @Test
    public void findPasswordFromLogin() {
        // Logs in so the server has a user for PHONE, then clears the local copy so the login
        // screen opens logged out.
        logIn(PHONE);
        UserPrefs.clearUser();
        driver.start(LoginActivity.class, new Intent());
        driver.tap("忘记密码");
        assertEquals(FindPasswordActivity.class, driver.follow(1000).getClass());
        type(R.id.et_findpwd_phone, PHONE);
        driver.tap("获取验证码");
        // the code the server sends is filled in from its reply
        waitUntil(() -> driver.screen().contains("秒后重新获取"));
        // The code field already holds the server's code without any typing.
        assertEquals(api.state.codes.get(PHONE).getString("code"), text(R.id.et_findpwd_inputcode));
        type(R.id.et_findpwd_inputpwd, "new123");
        // Mismatched entries, new123 against new124, are refused on the screen.
        type(R.id.et_findpwd_confrimpwd, "new124");
        driver.tap("确定");
        assertEquals("两次密码不一致", toast());
        type(R.id.et_findpwd_confrimpwd, "new123");
        driver.tap("确定");
        assertEquals(LoginActivity.class, driver.follow(2000).getClass());
        assertEquals("密码已重置", toast());
        assertEquals("new123", password());
    }

    @Test
    public void changePasswordLogsOutAndLoginReturnsToTheMap() {
        logIn(PHONE);
        // Sets the stored password by hand so the old-password field has a known value to match.
        api.state.users.get(PHONE).put("password", "old123");
        driver.start(UpdatePassWordActivity.class, new Intent());
        password(R.id.et_ond_pas, "old123");
        password(R.id.et_new_pas, "new123");
        password(R.id.et_update_pas_again, "new123");
        driver.tap("确认修改");
        assertEquals(LoginActivity.class, driver.follow(2000).getClass());
        assertEquals("修改密码成功", toast());
        // Joining both values in one string checks in a single assertion that the new password was
        // stored and the local user cleared to id -1.
        assertEquals("new123 -1", password() + " " + UserPrefs.getUserId());

        ((CheckBox) driver.current.findViewById(R.id.checkbox_xy)).setChecked(true);
        type(R.id.et_phone, PHONE);
        driver.tap("下一步");
        // Waits both for the server to have issued a code and for the code step to show the
        // formatted number.
        waitUntil(() -> api.state.codes.containsKey(PHONE) && driver.find("138 0000 1111") != null);
        type(R.id.vcv, api.state.codes.get(PHONE).getString("code"));
        assertEquals(MainActivity2.class, driver.follow(3000).getClass());
        assertFalse("-1".equals(UserPrefs.getUserId()));
    }

    @Test
    public void changePasswordChecks() {
        logIn(PHONE);
        api.state.users.get(PHONE).put("password", "old123");
        driver.start(UpdatePassWordActivity.class, new Intent());
        // Each row holds the old password, the new one, the repeat and the expected toast. old12
        // has 5 characters and new123456 has 9, so both fall outside 6 to 8.
        String[][] cases = {
                {"", "new123", "new123", "请输入登录密码"},
                {"old12", "new123", "new123", "密码长度为6-8位"},
                {"old123", "", "", "请输入新密码"},
                {"old123", "new123456", "new123456", "密码长度为6-8位"},
                {"old123", "new123", "", "请再次输入新密码"},
                {"old123", "new123", "new124", "两次输入的密码不一致"}};
        // Each round overwrites all three fields, so no value from the previous row carries over.
        for (String[] c : cases) {
            password(R.id.et_ond_pas, c[0]);
            password(R.id.et_new_pas, c[1]);
            password(R.id.et_update_pas_again, c[2]);
            driver.tap("确认修改");
            assertEquals(c[3], toast());
        }
        // None of the rows reached the server.
        assertFalse(api.paths().contains("/customer/modifyPassword"));
        // a wrong old password is refused by the server: the user stays logged in here
        password(R.id.et_ond_pas, "bad123");
        password(R.id.et_new_pas, "new123");
        password(R.id.et_update_pas_again, "new123");
        driver.tap("确认修改");
        replied();
        // The server refuses the wrong old password, so the stored one stays old123 and the screen
        // neither closes nor logs the user out.
        assertEquals("old123", password());
        assertFalse(driver.current.isFinishing() || "-1".equals(UserPrefs.getUserId()));
    }
}
