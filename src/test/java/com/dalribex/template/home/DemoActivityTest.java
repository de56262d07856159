package com.dalribex.template.home;


import android.content.Intent;

import com.dalribex.template.AppDriver;
import com.dalribex.template.StandInTest;
import com.dalribex.template.ui.activity.DemoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** DemoActivity shows the rental panel on its own, with itself as the panel's controller. */
public class DemoActivityTest extends StandInTest {

    @Test
    public void showsTheRentalPanel() {
        AppDriver driver = new AppDriver(false);
        driver.start(DemoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class));
        Home.waitFor(driver, "分钟价：", "里程价：", "夜间封顶：", "全天封顶：", "立即用车");
    }
}
