package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.baidu.location.LocationClient;
import com.dalribex.template.ui.activity.MainActivity2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app from its launcher activity against the API stand-in on this machine and
 * prints each screen it reaches, through consent, permissions, version check and adverts to the
 * home map. Run it alone with: mvn -q test -Dtest=StartTest
 */
public class StartTest extends StandInTest {

    @Test
    public void launcherReachesTheHomeMap() {
        Application app = RuntimeEnvironment.getApplication();
        LocationClient.fixLatitude = 31.2304;
        LocationClient.fixLongitude = 121.4737;
        LocationClient.fixCity = "上海市";
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        AppDriver driver = new AppDriver(true);
        System.out.println("API stand-in at " + api.base);
        Activity screen = driver.start(activity(launcher.activityInfo.name), launch);

        driver.tap("同意");
        driver.tap("继续");
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        System.out.println("   grant " + String.join(", ", asked));
        screen.onRequestPermissionsResult(0, asked, new int[asked.length]);
        while (!(driver.current instanceof MainActivity2)) {
            if (driver.follow(15_000) == null) {
                throw new AssertionError("stopped at " + driver.screen());
            }
        }
        assertEquals(MainActivity2.class, driver.current.getClass());
    }

    private static Class<? extends Activity> activity(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
