/*
 * Opens StartActivity with one advert, in the form LoadingActivity passes it. It then checks which
 * screens are started on tapping the banner, on the skip button, and when the countdown ends.
 * started drains the screen's started intents and nextScreens reduces them to simple class names,
 * so each call sees only what was started since the previous call. The checks cover leaving for
 * the home map only once, and opening the advert's page after the home map when the advert has a
 * link.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalribex.template.AppDriver;
import com.dalribex.template.R;
import com.dalribex.template.StandInTest;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.ui.activity.StartActivity;
import com.dalribex.template.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The advert screen LoadingActivity opens: banner, countdown, skip and tapping an advert. */
public class StartActivityTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);

    /** The intent LoadingActivity gives: the adverts that have an image. */
    private static Intent adverts(String image, String link) {
        AdveriseBean.DataBean.ListBean advert = new AdveriseBean.DataBean.ListBean();
        advert.setAndroidImgUrl(image);
        advert.setImglink(link);
        ArrayList<AdveriseBean.DataBean.ListBean> list = new ArrayList<>();
        list.add(advert);
        // The one-advert list is passed under "AdveriseBean" as a Serializable extra.
        return new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("AdveriseBean", list);
    }

    private static View page(StartActivity screen) {
        // The banner's first child is its pager, and the pager's first child is the advert page
        // that takes taps.
        ViewGroup pager = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.banner)).getChildAt(0);
        return pager.getChildAt(0);
    }

    /** The screens started since the last call, in the order they were started. */
    private static List<Intent> started(Activity screen) {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // getNextStartedActivity hands back the latest start first, so inserting at index 0
            // restores start order.
            started.add(0, next);
        }
        return started;
    }

    private List<String> nextScreens() {
        List<String> names = new ArrayList<>();
        for (Intent next : started(driver.current)) {
            // The regex strips the package, leaving names such as "MainActivity2".
            names.add(next.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    @Test
    public void tappingAnAdvertWithALinkOpensTheHomeMapThenItsPage() {
        StartActivity screen = driver.start(StartActivity.class, adverts("/img/ad1.png", "/h5/about.html"));
        // Waits until the skip label shows before tapping.
        waitUntil(() -> driver.screen().contains("跳转"));
        page(screen).performClick();
        List<Intent> next = started(screen);
        // The home map is started first, then the advert's page with its link turned into a full
        // URL under api.base.
        assertEquals(MainActivity2.class.getName(), next.get(0).getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), next.get(1).getComponent().getClassName());
        assertEquals(api.base + "/h5/about.html", next.get(1).getStringExtra("url"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theScreenLeavesForTheHomeMapOnceByCountdownSkipOrAnEarlyTap() {
        driver.start(StartActivity.class, adverts("/img/ad1.png", ""));
        // With an empty link a tap starts nothing, and the screen leaves for the home map only
        // when the countdown ends.
        page((StartActivity) driver.current).performClick();
        assertEquals(List.of(), nextScreens());
        waitUntil(() -> driver.current.isFinishing());
        assertEquals(List.of("MainActivity2"), nextScreens());

        driver.start(StartActivity.class, adverts("/img/ad1.png", ""));
        driver.current.findViewById(R.id.btn_close).performClick();
        // Skip leaves at once; the idle afterwards shows that the countdown does not start the
        // home map a second time.
        assertEquals(List.of("MainActivity2"), nextScreens());
        driver.idle(1500);
        assertEquals(List.of(), nextScreens());

        // a tap before the image (one not loaded yet) has come in, while no countdown runs yet
        StartActivity early = Robolectric.buildActivity(StartActivity.class, adverts("/img/ad2.png", "/h5/about.html")).setup().get();
        page(early).performClick();
        // Pointing driver.current at this screen lets nextScreens read its started intents.
        driver.current = early;
        // Even before any countdown, a tap on an advert with a link opens both the home map and
        // the page.
        assertEquals(List.of("MainActivity2", "WebActivity"), nextScreens());
    }
}
