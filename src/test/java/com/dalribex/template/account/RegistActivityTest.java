/*
 * Tests registration against the test server. requestCode types the phone, asks for a code, waits
 * for the countdown and copies the issued code into the code field; confirm taps register and then
 * calls later(). The first test registers from LoginActivity with an invite code built from an
 * existing user's id. It then checks the stored user, the coupons credited to the inviter, the
 * local user, and that LoginActivity finishes on resume. The second test walks the local checks,
 * which send no request, and then the server's refusal of an unknown invite code.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.LoginActivity;
import com.dalribex.template.ui.activity.RegistActivity;
import com.dalribex.template.ui.activity.UserInfoTokenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Registering with a phone, its code, a password, a nickname and an invite code. */
public class RegistActivityTest extends AccountTest {
    private static final String PHONE = "13900002222";

    /**
     * Needs a valid PHONE: a wrong number only shows a toast, the countdown text never appears and
     * the wait fails.
     */
    private void requestCode() {
        type(R.id.et_regist_phone, PHONE);
        driver.tap("获取验证码");
        waitUntil(() -> driver.screen().contains("秒后重新获取"));
        type(R.id.et_regist_inputcode, api.state.codes.get(PHONE).getString("code"));
    }

    private void confirm() {
        click(R.id.btn_regist_confrim);
        later();
    }

    @Test
    public void registerFromLoginThenVerifyIdentity() {
        // Logs in an existing user whose id serves as both the invite code and the key for the
        // coupon count.
        String inviter = logIn("13800001111").getData().getId();
        // Clears the local login so the login screen starts as a guest.
        UserPrefs.clearUser();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        driver.current = login.get();
        driver.tap("注册");
        assertEquals(RegistActivity.class, driver.follow(1000).getClass());
        requestCode();
        password(R.id.pvl_regist_password, "abc123");
        password(R.id.pvl_regist_password2, "abc123");
        type(R.id.et_regist_nickname, "小王");
        // The invite code is YQ followed by the inviter's id.
        type(R.id.pvl_regist_invite_code, "YQ" + inviter);
        confirm();
        assertEquals(UserInfoTokenActivity.class, driver.follow(2000).getClass());

        JSONObject user = api.state.users.get(PHONE);
        assertEquals("abc123 小王", user.getString("password") + " " + user.getString("name"));
        // Exactly three coupons belong to the inviter after the sign-up.
        assertEquals(3, api.state.coupons.stream().filter(c -> c.getString("userId").equals(inviter)).count());
        // the user is kept: id, the name the password change sends, the mobile
        assertEquals(user.getString("id") + " " + PHONE + " " + PHONE,
                UserPrefs.getUserId() + " " + UserPrefs.getUserName() + " " + UserPrefs.getUserMobile());
        // back on the login screen, there is nothing left to do
        login.pause().resume();
        // Registering stored a user, so LoginActivity finishes as soon as it resumes.
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void registerChecksAndServerErrors() {
        driver.start(RegistActivity.class, new Intent());
        type(R.id.et_regist_phone, PHONE);
        // With no code requested, the register button only asks for one.
        confirm();
        assertEquals("请获取验证码", toast());
        // Ten digits fail the number check before any code is sent.
        type(R.id.et_regist_phone, "1390000222");
        driver.tap("获取验证码");
        assertEquals("请输入正确的手机号", toast());
        later();
        requestCode();
        password(R.id.pvl_regist_password, "abc123");
        password(R.id.pvl_regist_password2, "abc124");
        confirm();
        assertEquals("两次密码不一致", toast());
        password(R.id.pvl_regist_password, "abc12");
        password(R.id.pvl_regist_password2, "abc12");
        confirm();
        // abc12 has 5 characters and abc123456 has 9, both outside 6 to 8.
        assertEquals("密码长度为6-8位", toast());
        password(R.id.pvl_regist_password, "abc123456");
        password(R.id.pvl_regist_password2, "abc123456");
        confirm();
        assertEquals("密码长度为6-8位", toast());
        // None of the local refusals sent a register request.
        assertFalse(api.paths().contains("/customer/doRegister"));

        // abc12345 has exactly 8 characters, the top of the range, so it passes the local checks.
        password(R.id.pvl_regist_password, "abc12345");
        password(R.id.pvl_regist_password2, "abc12345");
        type(R.id.pvl_regist_invite_code, "NOBODY");
        confirm();
        // The server refuses the unknown invite code: nobody is logged in and the screen stays
        // open.
        waitUntil(() -> "邀请码不存在".equals(toast()));
        assertEquals("-1", UserPrefs.getUserId());
        assertFalse(driver.current.isFinishing());
    }
}
