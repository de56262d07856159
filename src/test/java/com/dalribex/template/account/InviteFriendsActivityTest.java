/*
 * Tests InviteFriendsActivity's WeChat share. With no WeChat package installed, a share tap only
 * shows a toast. Once a package named com.tencent.mm is installed, each share button sends a
 * SendMessageToWX request. WXAPIFactory.sentRequests records these requests, and their scene, page
 * URL, texts and thumbnail are checked.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;

import com.dalribex.template.ui.activity.InviteFriendsActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Inviting friends: the member's code and the share of the invite page through WeChat. */
public class InviteFriendsActivityTest extends AccountTest {

    @Test
    public void shareInviteToChatAndTimeline() {
        logIn("13800001111");
        driver.start(InviteFriendsActivity.class, new Intent());
        waitUntil(() -> driver.screen().contains("[您的邀请码] [YQ1001] [1. 邀请好友注册，双方各得一张优惠券]"));
        // Counts the requests already recorded, so the indexes below point at this test's two.
        int sent = WXAPIFactory.sentRequests().size();
        driver.tap("微信好友");
        assertEquals("未安装微信客户端", toast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package with WeChat's name is enough for the same tap to send a request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        driver.tap("微信好友");
        waitUntil(() -> WXAPIFactory.sentRequests().size() == sent + 1);
        driver.tap("朋友圈");
        waitUntil(() -> WXAPIFactory.sentRequests().size() == sent + 2);
        // Index 0 is the chat share (WXSceneSession) and index 1 the timeline. Both carry the page
        // URL with the member's code, title and description, joined by spaces for one comparison.
        for (int scene = 0; scene < 2; scene++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(sent + scene);
            assertEquals(scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(api.base + "/h5/invite.html?code=YQ1001 一起来共享汽车 注册即送优惠券",
                    ((WXWebpageObject) req.message.mediaObject).webpageUrl + " " + req.message.title + " " + req.message.description);
            // the logo, 150 px wide and at most 32 KB
            assertTrue(req.message.thumbData.length <= 32768);
            assertEquals(150, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
        }
    }
}
