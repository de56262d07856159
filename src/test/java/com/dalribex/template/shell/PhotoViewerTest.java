/*
 * Shows PhotoShowDialog over a host screen with two photo URLs. It checks the dialog's title, one
 * dot per photo, and the enabled dot for the current page. It then taps a page and checks that the
 * started intent carries that photo's URL. That intent is used to open PhotoViewActivity directly.
 * ImageShowActivity is opened with a flag and a URL list and checked in the same way for its title
 * and dots.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dalribex.template.AppDriver;
import com.dalribex.template.AppResources;
import com.dalribex.template.R;
import com.dalribex.template.StandInTest;
import com.dalribex.template.ui.activity.AboutUsActivity;
import com.dalribex.template.ui.activity.ImageShowActivity;
import com.dalribex.template.ui.activity.PhotoViewActivity;
import com.dalribex.template.utils.PhotoShowDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** The photo browser dialog, the photo screen it opens, and the image screen. */
public class PhotoViewerTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);

    private ArrayList<String> photos() {
        // Two photos, so there are two dots and two pages, numbered 0 and 1.
        return new ArrayList<>(Arrays.asList(api.base + "/img/lot.png", api.base + "/img/car.png"));
    }

    @Test
    public void photoBrowserOpensTheTappedPhoto() {
        Activity host = driver.start(AboutUsActivity.class, new Intent());
        // The flag "1" goes with the lot-photo title checked below, while the image screen further
        // down is given "2" and shows the car-photo title.
        PhotoShowDialog dialog = new PhotoShowDialog(host, AppResources.StyleRes.activityAnimation, photos(), "1");
        dialog.show();
        driver.idle(200);
        assertTrue(driver.screen(), driver.screen().contains("[网点实景]"));
        ViewPager pager = dialog.findViewById(R.id.view_pager);
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.llPoints)).getChildCount());
        pager.setCurrentItem(1);
        driver.idle(200);
        // The dot for the current page is the enabled one.
        assertTrue(((ViewGroup) dialog.findViewById(R.id.llPoints)).getChildAt(1).isEnabled());
        // Tapping the pager's last child after moving to page 1 starts the photo screen with the
        // second URL.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        Intent photo = shadowOf(host).getNextStartedActivity();
        assertEquals(api.base + "/img/car.png", photo.getStringExtra("url"));

        Activity screen = driver.start(PhotoViewActivity.class, photo);
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageScreenShowsTheCarPhotosWithTheirDots() {
        // "urls" carries the photo list and "flag" selects the title.
        Intent intent = new Intent().putExtra("flag", "2").putStringArrayListExtra("urls", photos());
        ImageShowActivity screen = driver.start(ImageShowActivity.class, intent);
        assertTrue(driver.screen(), driver.screen().contains("[车辆实景]"));
        ViewGroup dots = screen.findViewById(R.id.llPoints);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Only the current page's dot is enabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
