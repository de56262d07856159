/*
 * Starts a second API server, saves its address on SetUrlActivity, and checks that
 * ApiConfig.baseHost changes. It then checks that the next version check from settings reaches
 * only the new server. An empty address is refused with a toast and keeps the screen open. The
 * second server is stopped in finally so a failed assertion does not leave it running.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalribex.template.AppDriver;
import com.dalribex.template.R;
import com.dalribex.template.StandInTest;
import com.dalribex.template.ui.activity.SetUrlActivity;
import com.dalribex.template.ui.activity.SettingActivity;
import com.zalleria.library.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.api.ApiServer;

/** The debug server switch: the next request goes to the host it saves. */
public class SetUrlActivityTest extends StandInTest {

    @Test
    public void savedHostIsWhereTheNextRequestGoes() throws Exception {
        ApiServer other = new ApiServer();
        other.start();
        try {
            AppDriver driver = new AppDriver(false);
            SetUrlActivity screen = driver.start(SetUrlActivity.class, new Intent());
            assertTrue(driver.screen(), driver.screen().contains("[当前地址：" + api.base + "]"));
            EditText url = screen.findViewById(R.id.et_url);
            url.setText("");
            driver.tap("保存");
            assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());

            // The address is entered with a trailing slash; the toast and baseHost show it without
            // the slash.
            url.setText(other.base + "/");
            driver.tap("保存");
            assertEquals("已切换到 " + other.base, ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            assertEquals(other.base, ApiConfig.baseHost);

            driver.start(SettingActivity.class, new Intent());
            driver.tap("检查新版本");
            waitUntil(() -> driver.screen().contains("当前已是最新版本"));
            assertEquals(List.of("/version/channelClient"), other.paths());
            // Once the host is switched, the original API receives nothing.
            assertEquals(List.of(), api.paths());
        } finally {
            other.stop();
        }
    }
}
