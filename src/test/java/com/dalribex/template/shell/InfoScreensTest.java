/*
 * Opens the about, user guide, agreement and first-launch guide screens through AppDriver. For
 * each, it checks the text shown, the web page loaded, and what happens on close or on a choice.
 * channelStored must run before any screen that builds its page URL from the stored channel reply.
 * That is why the about test calls it only before opening the user guide.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.dalribex.template.AppDriver;
import com.dalribex.template.R;
import com.dalribex.template.StandInTest;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.AboutUsActivity;
import com.dalribex.template.ui.activity.AgreeMentActivity;
import com.dalribex.template.ui.activity.GuideActivity;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.UserGuideActivity;

import org.junit.Test;

import standin.api.ApiServer;

/** About us, the user guide, the agreement and the first-launch guide pages. */
public class InfoScreensTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);

    /** What the launch's version check stores. */
    private void channelStored() {
        // Stores the API's channel data, wrapped by ApiServer.ok, as the string a launch would
        // store, so page addresses read from it come out under api.base.
        UserPrefs.setChannelClient(ApiServer.ok(api.state.channel).toJSONString());
    }

    private static String loaded(Activity screen) {
        // The WebView shadow only records the URL it was asked to load, so this reads that URL
        // back.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aboutUsShowsTheVersionNameAndTheUserGuideItsPage() {
        driver.start(AboutUsActivity.class, new Intent());
        assertTrue(driver.screen(), driver.screen().contains("[版本号1.0]"));

        channelStored();
        Activity guide = driver.start(UserGuideActivity.class, new Intent());
        assertTrue(driver.screen(), driver.screen().contains("[用户指南]"));
        assertEquals(api.base + "/h5/guide.html", loaded(guide));
        // driver.current is the screen most recently started, here the user guide.
        driver.current.findViewById(R.id.iv_back).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void agreementShowsTheProtocolAndReturnsTheChoice() {
        channelStored();
        Activity agree = driver.start(AgreeMentActivity.class, new Intent());
        assertEquals(api.base + "/h5/protocol.html", loaded(agree));
        driver.tap("同意");
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        // The default of -1 makes a missing extra fail the check instead of passing as 0, the
        // disagree value checked below.
        assertEquals(1, shadowOf(agree).getResultIntent().getIntExtra("isagree", -1));

        Activity disagree = driver.start(AgreeMentActivity.class, new Intent());
        driver.tap("不同意");
        assertEquals(Activity.RESULT_OK, shadowOf(disagree).getResultCode());
        assertEquals(0, shadowOf(disagree).getResultIntent().getIntExtra("isagree", -1));
    }

    @Test
    public void guidePagesLeadToTheHomeMap() {
        GuideActivity guide = driver.start(GuideActivity.class, new Intent());
        assertTrue(driver.screen(), driver.screen().contains("[找车] [在地图上选择网点和车辆，一键下单]"));
        ViewPager pager = guide.findViewById(R.id.guide_viewpage);
        // Four pages, so index 3 is the last one, which holds the close button.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // Lets the pager settle so the screen text reflects the new page.
        driver.idle(200);
        assertTrue(driver.screen(), driver.screen().contains("[付款]"));
        guide.findViewById(R.id.btn_close).performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
