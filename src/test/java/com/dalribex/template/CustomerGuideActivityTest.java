/*
 * Opens the guide, insurance and fee screens through AppDriver and checks what they load and how
 * their hotline rows dial. dialsTheHotline is shared by two tests: it reads the current screen's
 * text, taps the hotline and then 拨打, and expects an ACTION_DIAL intent from the given activity.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalribex.template.ui.activity.BaoXianActivity;
import com.dalribex.template.ui.activity.CustomerGuideActivity;
import com.dalribex.template.ui.activity.CustomerGuideItemActivity;
import com.dalribex.template.ui.activity.FeeInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The customer guide and its pages, the insurance page and the fee page, each with its hotline. */
public class CustomerGuideActivityTest extends StandInTest {

    private final AppDriver driver = new AppDriver(false);

    /** The hotline row asks first, then hands the channel's hotline to the dialler. */
    private void dialsTheHotline(Activity screen) {
        assertTrue(driver.screen().contains("[客服热线：400-000-0000]"));
        driver.tap("客服热线：400-000-0000");
        assertTrue(driver.screen().contains("[拨打客服热线 : 400-000-0000]"));
        driver.tap("拨打");
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void guideOpensItsPagesAndDials() {
        AccountFixture.user(api);
        // userName is set to "1" so the later check can see the back button reset it to the empty
        // string.
        MyApplication.userName = "1";
        CustomerGuideActivity guide = driver.start(CustomerGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerGuideActivity.class));
        waitUntil(() -> driver.screen().contains("[计费规则]"));
        AccountFixture.tapRow((ListView) guide.findViewById(AppResources.IdRes2.lv_user_guide), "计费规则");
        Activity page = driver.follow(2000);
        assertEquals(CustomerGuideItemActivity.class, page.getClass());
        assertTrue(driver.screen().contains("[计费规则]"));
        // The item page loads the fee page under the api's base URL.
        assertEquals(api.base + "/h5/fee.html", shadowOf((WebView) page.findViewById(AppResources.IdRes2.webView)).getLastLoadedUrl());

        // driver.current is pointed back at the guide, whose hotline row is checked next.
        driver.current = guide;
        dialsTheHotline(guide);
        guide.findViewById(AppResources.IdRes2.iv_back).performClick();
        // Back both finishes the guide and clears MyApplication.userName.
        assertTrue(guide.isFinishing());
        assertEquals("", MyApplication.userName);
    }

    @Test
    public void insurancePageDialsTheHotline() {
        AccountFixture.user(api);
        dialsTheHotline(driver.start(BaoXianActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaoXianActivity.class)));
    }

    @Test
    public void feePageLoadsTheFeeAdvert() {
        AccountFixture.user(api);
        FeeInfoActivity fees = driver.start(FeeInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeeInfoActivity.class));
        WebView page = fees.findViewById(AppResources.IdRes2.webView);
        // The fee screen loads the same /h5/fee.html page, so the test waits until the web view's
        // last loaded URL matches.
        waitUntil(() -> (api.base + "/h5/fee.html").equals(shadowOf(page).getLastLoadedUrl()));
    }
}
