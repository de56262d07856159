/*
 * Checks the screen that guides the user on foot to a booked car. Each test edits the car's
 * fields, and sometimes the lot's, in api.state, then opens NavigationActivity through start with
 * the vehicle id in a bundle. The tests read markers, the lot's circle, the recommendation labels
 * and where the route ends. start waits for the first walking polyline, so reads can begin
 * straight away. routeEnd reduces the latest route to a rounded "lat,lng" string that can be
 * compared with Home's point strings. The first test also installs map app packages to check the
 * direction links built for each app.
 */
package com.dalribex.template.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.AppDriver;
import com.dalribex.template.AppResources;
import com.dalribex.template.StandInTest;
import com.dalribex.template.ui.activity.NavigationActivity;
import com.dalribex.template.utils.CoordinateTransform;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Navigating to the booked car (NavigationActivity, opened from UnlockActivity with the car's id). */
public class NavigationActivityTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);

    @Before
    public void setUp() {
        Home.reset();
        // Every test here runs with the user for Home.PHONE already set.
        Home.user(Home.PHONE);
    }

    @Test
    public void showsTheCarTheReturnPointAndTheLotWithWalksAndOpensAMapApp() {
        // the car is to be met at a point of lot 1 other than where it stands
        Home.find(api.state.cars, "101").putAll(JSONObject.parseObject("{\"mlat\":\"31.2320\",\"mlng\":\"121.4750\"}"));
        NavigationActivity nav = start("101");
        BaiduMap map = Home.map(nav);
        // The texts are the lot address, the walk to the car (67 m), the walk to the meeting point
        // (146 m), and 213 m.
        Home.waitFor(driver, "黄浦区人民大道200号", "步行约1分钟 距离当前67米", "步行约2分钟 距离当前146米", "213米");
        // The car marker comes first, then the meeting point. Its string drops trailing zeros, so
        // 31.2320 becomes 31.232.
        assertEquals(List.of(Home.CAR101, "31.232,121.475"), Home.markers(map));
        CircleOptions area = (CircleOptions) Home.drawn(map, CircleOptions.class).get(0).getOptions();
        // Lot 1 is drawn as a 300 m circle centred on LOT1, and the first route leads to car 101.
        assertEquals(300, area.getRadius());
        assertEquals(Home.LOT1, Home.point(area.getCenter()));
        assertEquals(Home.CAR101, routeEnd(map));
        // both are inside the lot and the server names the car: only the car is recommended
        assertEquals(View.VISIBLE, nav.findViewById(AppResources.IdRes2.tv_tuijian_car).getVisibility());
        assertEquals(View.GONE, nav.findViewById(AppResources.IdRes2.tv_tuijian_user).getVisibility());

        // The user-position row moves the route's end to the meeting point, and the car row then
        // moves it to LOT1. Each is awaited because the route is redrawn asynchronously.
        nav.findViewById(AppResources.IdRes2.rl_user_position).performClick();
        waitUntil(() -> "31.232,121.475".equals(routeEnd(map)));
        nav.findViewById(AppResources.IdRes2.rl_car_pos).performClick();
        waitUntil(() -> Home.LOT1.equals(routeEnd(map)));

        // With no map app installed, the enter button shows only a notice dialog, which is
        // dismissed before the apps are installed.
        nav.findViewById(AppResources.IdRes2.iv_enter_car).performClick();
        Home.waitFor(driver, "未安装地图应用");
        ShadowDialog.getLatestDialog().dismiss();
        // Installing both packages in Robolectric's package manager makes the chooser offer both
        // apps.
        for (String app : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        nav.findViewById(AppResources.IdRes2.iv_enter_car).performClick();
        driver.tap("百度地图");
        Intent baidu = shadowOf(nav).getNextStartedActivity();
        // The Baidu link uses 31.2305,121.4736 as given, while the Amap link must carry the pair
        // that CoordinateTransform.transform returns for the same point.
        assertEquals("baidumap://map/direction?destination=31.2305,121.4736&mode=walking", baidu.getDataString());
        nav.findViewById(AppResources.IdRes2.iv_enter_car).performClick();
        driver.tap("高德地图");
        double[] gcj = CoordinateTransform.transform(31.2305, 121.4736);
        String amap = shadowOf(nav).getNextStartedActivity().getDataString();
        assertTrue(amap, amap.startsWith("androidamap://navi?") && amap.contains("&lat=" + gcj[0] + "&lon=" + gcj[1]));
    }

    @Test
    public void aPolygonLotRoutesToTheCarWhenNeitherIsInside() {
        // lot 2 is a polygon that also has a radius; the car and the return point lie outside
        // the polygon but within that radius of its centre
        Home.find(api.state.lots, "2").put("radius", "500");
        // Car 103's latitude becomes 31.2230 and its meeting point is 31.2240, 121.4800.
        Home.find(api.state.cars, "103").putAll(JSONObject.parseObject("{\"latitude\":\"31.2230\",\"mlat\":\"31.2240\",\"mlng\":\"121.4800\"}"));
        NavigationActivity nav = start("103");
        // The route ends at the car's own position, 31.2230 and 121.4800 printed as
        // "31.223,121.48".
        waitUntil(() -> "31.223,121.48".equals(routeEnd(Home.map(nav))));
        // Neither the car label nor the user label is shown.
        assertEquals(View.GONE, nav.findViewById(AppResources.IdRes2.tv_tuijian_car).getVisibility());
        assertEquals(View.GONE, nav.findViewById(AppResources.IdRes2.tv_tuijian_user).getVisibility());
    }

    /** Opening the navigation to the booked car when its lot's radius has decimals. */
    @Test
    public void aRadiusWithDecimalsIsTakenInWholeMetres() {
        Home.find(api.state.lots, "1").put("radius", "300.5");
        NavigationActivity nav = start("101");
        CircleOptions area = (CircleOptions) Home.drawn(Home.map(nav), CircleOptions.class).get(0).getOptions();
        // A radius of 300.5 gives 300, so the decimals are dropped; rounding would have given 301.
        assertEquals(300, area.getRadius());
        assertEquals(Home.CAR101, routeEnd(Home.map(nav)));
    }

    /**
     * Opens the navigation screen for this vehicle id and returns only after a walking polyline
     * has been drawn.
     */
    private NavigationActivity start(String vehicleId) {
        Bundle bundle = new Bundle();
        bundle.putString("vehicleId", vehicleId);
        NavigationActivity nav = driver.start(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("bundle", bundle));
        waitUntil(() -> !Home.drawn(Home.map(nav), PolylineOptions.class).isEmpty());
        return nav;
    }

    /** Where the walking route drawn last ends, or null. */
    private static String routeEnd(BaiduMap map) {
        List<com.baidu.mapapi.map.Overlay> routes = Home.drawn(map, PolylineOptions.class);
        if (routes.isEmpty()) {
            return null;
        }
        // Takes the last point of the most recently drawn polyline.
        List<LatLng> points = ((PolylineOptions) routes.get(routes.size() - 1).getOptions()).getPoints();
        LatLng end = points.get(points.size() - 1);
        // Each coordinate is rounded to four decimals with Math.round(x * 1e4) / 1e4. For example,
        // 31.23200001 gives 31.232, and Java's double printing drops trailing zeros, so the result
        // is "31.232,121.475".
        return Math.round(end.latitude * 1e4) / 1e4 + "," + Math.round(end.longitude * 1e4) / 1e4;
    }
}
