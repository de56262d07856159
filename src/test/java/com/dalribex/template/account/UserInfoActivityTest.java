/*
 * Tests the member centre against the test server. Each step edits the user's record in
 * api.state.users, opens or resumes UserInfoActivity so that it asks the server again, and reads
 * the rows through driver.screen(). The first test marks the deposit paid and the approval 3, then
 * takes an avatar with the camera. It checks that the upload reaches api.files and that the new
 * path comes back into UserPrefs and the portrait. The second test walks an unset approval, 2, and
 * 1 with isCompany, then a reply that carries no approval value.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import commonlibrary.util.PhotoFileUtils;

/** The member centre: the member's data from the server, and a new avatar. */
public class UserInfoActivityTest extends AccountTest {
    private static final String PHONE = "13800001111";

    /**
     * Builds the screen through a controller so tests can pause and resume it, and makes it the
     * driver's current screen.
     */
    private ActivityController<UserInfoActivity> open() {
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        driver.current = screen.get();
        return screen;
    }

    @Test
    public void profileAndNewAvatarFromCamera() {
        logIn(PHONE);
        api.markDepositPaid(PHONE);
        // Approval 3 shows as 认证中 in both the header and the identity row.
        api.state.users.get(PHONE).put("identityapprove", "3");
        UserInfoActivity screen = open().get();
        waitUntil(() -> driver.screen().contains("[138****1111] [认证中] [邀请码：YQ1001]"));
        assertTrue(driver.screen().contains("[身份认证] [认证中] [保证金] [已缴纳]"));
        // The screen also stores the approval and the member type in UserPrefs.
        assertEquals("3 1", UserPrefs.getIdentityApprove() + " " + UserPrefs.getMemberType());

        click(R.id.iv_member_management_portrait);
        tapItem("拍照");
        driver.tap("继续");
        grant(screen);
        // Writes a 300 x 200 picture where the camera app would, then returns RESULT_OK with no
        // data, as a camera app does after saving to the given path.
        picture(PhotoFileUtils.getPhotoPath(), 300, 200);
        answer(screen, Activity.RESULT_OK, null);
        JSONObject user = api.state.users.get(PHONE);
        // The upload counts only once the server holds a file under the path it stored as the
        // user's imgpath.
        waitUntil(() -> api.files.containsKey(user.getString("imgpath")));
        // loaded again from the server and shown
        waitUntil(() -> UserPrefs.getUserPicUrl().endsWith(user.getString("imgpath")));
        waitUntil(() -> ((ImageView) screen.findViewById(R.id.iv_member_management_portrait)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void authAndDepositStates() {
        logIn(PHONE);
        ActivityController<UserInfoActivity> screen = open();
        waitUntil(() -> driver.screen().contains("[未认证] [邀请码：YQ1001] [身份认证] [未认证] [保证金] [未缴纳]"));
        api.state.users.get(PHONE).put("identityapprove", "2");
        // Pausing and resuming makes the screen fetch the user again, so each edit to the server
        // record shows.
        screen.pause().resume();
        waitUntil(() -> driver.screen().contains("[认证驳回] [邀请码：YQ1001] [身份认证] [未通过（请重新认证）] [保证金] [未缴纳]"));
        // isCompany 1 together with approval 1 shows the company member label.
        api.state.users.get(PHONE).putAll(JSONObject.parseObject("{'identityapprove':'1','isCompany':1}"));
        screen.pause().resume();
        waitUntil(() -> driver.screen().contains("[企业会员] [邀请码：YQ1001] [身份认证] [已认证]"));
        assertEquals("1 1", UserPrefs.getIdentityApprove() + " " + UserPrefs.getIsCompany());
        // a reply without an approval value still shows the rest
        api.on("/customer/findUser", params -> JSONObject.parseObject("{'code':'10000','data':{'mobile':'" + PHONE + "','memberType':1}}"));
        screen.pause().resume();
        waitUntil(() -> driver.screen().contains("[保证金] [已缴纳]"));
    }
}
