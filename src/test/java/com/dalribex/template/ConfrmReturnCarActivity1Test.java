/*
 * Drives ConfrmReturnCarActivity1 through AppDriver against the api held by the base test class,
 * checking what the map, the list and the search screen show and which requests reach the api. The
 * car's position is moved with the fixture's startAt, drive and at helpers. quiet is called after
 * each action so pending work settles before the next assertion. The map and marker helpers read
 * the Baidu map straight off driver.current, so they must be called while the return screen is
 * current.
 */
package com.dalribex.template;

import static com.dalribex.template.ReturnPayFixture.INSIDE;
import static com.dalribex.template.ReturnPayFixture.OUTSIDE;
import static com.dalribex.template.ReturnPayFixture.at;
import static com.dalribex.template.ReturnPayFixture.next;
import static com.dalribex.template.ReturnPayFixture.quiet;
import static com.dalribex.template.ReturnPayFixture.tap;
import static com.dalribex.template.ReturnPayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalribex.template.ui.activity.ConfrmReturnCarActivity1;
import com.dalribex.template.ui.activity.ReturnCarPhotoActivity;
import com.dalribex.template.ui.activity.SeachParkingLotActivity;
import com.dalribex.template.prefs.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Returning on the map or the list: ConfrmReturnCarActivity1 as SeachParkingLotActivity opens it for a place. */
public class ConfrmReturnCarActivity1Test extends StandInTest {

    /**
     * Coordinates travel as strings built by concatenation, so 31.2401 arrives as "31.2401"; flag
     * "1" is set here, whereas the last test opens the screen without it.
     */
    private static Intent openedFor(String orderId, double lat, double lng) {
        return ReturnPayFixture.intent(ConfrmReturnCarActivity1.class, "carLat", "" + lat, "carLon", "" + lng,
                "orderId", orderId, "flag", "1");
    }

    private static BaiduMap map(AppDriver driver) {
        return ((MapView) driver.current.findViewById(R.id.map_returncar)).getMap();
    }

    /**
     * Only Marker overlays are compared, which skips the circle and polygon areas; latitudes are
     * matched within 1e-6 rather than exactly, and a missing marker fails the test with the
     * latitude it looked for.
     */
    private static Marker marker(AppDriver driver, double latitude) {
        for (Overlay overlay : map(driver).getOverlays()) {
            if (overlay instanceof Marker && Math.abs(((Marker) overlay).getPosition().latitude - latitude) < 1e-6) {
                return (Marker) overlay;
            }
        }
        throw new AssertionError("no marker at " + latitude);
    }

    @Test
    public void pointOnTheMapNavigationThenDrivenInTheCarIsReturnedAndPhotosAreAsked() {
        String orderId = ReturnPayFixture.orderInUse(api);
        // The photo preference is set to "1" before the return, and the test ends by expecting
        // ReturnCarPhotoActivity.
        UserPrefs.setIfReturnImg("1");
        ReturnPayFixture.startAt(OUTSIDE);
        ReturnPayFixture.drive(api, OUTSIDE);
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // The package com.baidu.BaiduMap is registered with the shadow package manager before the
        // screen starts, so it is already there when the 百度地图 navigation choice is offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        AppDriver driver = new AppDriver(false);
        driver.start(ConfrmReturnCarActivity1.class, openedFor(orderId, 31.2401, 121.4601));
        quiet();
        // three areas (a circle and two polygons), each with its marker
        assertEquals(6, map(driver).getOverlays().size());

        map(driver).performMarkerClick(marker(driver, 31.2304));
        assertEquals("人民广场网点", text(driver.current, R.id.tv_stop_pot));
        map(driver).getInfoWindow().getView().findViewById(R.id.marker_returncar).performClick();
        driver.tap("百度地图");
        Intent navigation = shadowOf(driver.current).getNextStartedActivity();
        // The destination is the tapped marker's own position, 31.2304,121.4737, not the
        // 31.2401,121.4601 the screen was opened with.
        assertEquals("baidumap://map/direction?destination=31.2304,121.4737&mode=driving", navigation.getDataString());
        driver.tap("取消");

        // The car is moved inside only after the screen started, so the first confirm tap still
        // reports it outside and asks for a refresh; the second tap reaches the confirm dialog.
        at(INSIDE);
        tap(driver, R.id.rl_confirm_returncar);
        quiet();
        assertEquals("车辆不在网点范围内，点击此处刷新车辆定位", text(driver.current, R.id.tv_confirm_returncar));
        tap(driver, R.id.rl_confirm_returncar);
        quiet();
        assertNotNull(driver.find("确认还车成功后将停止计费"));
        driver.tap("取消");

        // another area's marker shows that area's own distance, not the 0 m of the car's area
        map(driver).performMarkerClick(marker(driver, 31.2200));
        assertNotEquals("0m", text(driver.current, R.id.tv_juli));
        map(driver).performMarkerClick(marker(driver, 31.2304));
        tap(driver, R.id.rl_confirm_returncar);
        quiet();
        driver.tap("确定");
        assertEquals(orderId, next(driver, ReturnCarPhotoActivity.class).getIntent().getStringExtra("orderId"));
        // The lock request names branch "1", the area of the marker at 31.2304, and the order's
        // status becomes 20.
        Map<String, String> lock = TripFixture.last(api, "/operation/lock");
        assertEquals("1", lock.get("branchId"));
        assertEquals(20, ReturnPayFixture.order(api, orderId).getIntValue("status"));
    }

    @Test
    public void listRowShowsOnTheMapAndASearchedPlaceReopensTheScreenThere() {
        String orderId = ReturnPayFixture.orderInUse(api);
        AppDriver driver = new AppDriver(false);
        // Opened at 31.2200,121.4800; in the list, row 1 is the 人民广场 area and its distance reads
        // 0m.
        driver.start(ConfrmReturnCarActivity1.class, openedFor(orderId, 31.2200, 121.4800));
        quiet();
        driver.tap("列表");
        quiet();
        assertNotNull(driver.find("新天地网点"));
        assertNotNull(driver.find("静安寺网点"));
        ReturnPayFixture.tapRow(driver, (ListView) driver.current.findViewById(R.id.lv_return_car), 1);
        quiet();
        assertEquals("人民广场网点", text(driver.current, R.id.tv_stop_pot));
        assertEquals("0m", text(driver.current, R.id.tv_juli));

        PoiInfo place = new PoiInfo();
        place.name = "静安寺";
        place.city = "上海市";
        place.location = new LatLng(31.2401, 121.4601);
        // Adding to PoiSearch.PLACES makes this place a result of the search typed below.
        PoiSearch.PLACES.add(place);
        tap(driver, R.id.iv_right);
        next(driver, SeachParkingLotActivity.class);
        EditText search = (EditText) driver.current.findViewById(R.id.search_park);
        search.requestFocus();
        search.setText("静安寺");
        // The looper is idled 200 ms between typing and Done; row 0 of the results is then the
        // place added above.
        driver.idle(200);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE); // Done comes with no KeyEvent and must not crash
        ReturnPayFixture.tapRow(driver, (ListView) driver.current.findViewById(R.id.lv_city_search), 0);
        next(driver, ConfrmReturnCarActivity1.class);
        quiet();
        // The reopened screen asks navReturnPosition with the chosen place's latitude and
        // searchType "2".
        Map<String, String> asked = TripFixture.last(api, "/carRental/navReturnPosition");
        assertEquals("31.2401", asked.get("mlat"));
        assertEquals("2", asked.get("searchType"));
    }

    /** Opening the return map in user mode (no flag) in a city that has no return areas. */
    @Test
    public void aCityWithoutReturnAreasStillOpensTheMap() {
        String orderId = ReturnPayFixture.orderInUse(api);
        // With every lot removed before start, the map gets no overlays, and the screen must still
        // stay open though the intent carries only orderId.
        api.state.lots.clear();
        AppDriver driver = new AppDriver(false);
        driver.start(ConfrmReturnCarActivity1.class, ReturnPayFixture.intent(ConfrmReturnCarActivity1.class, "orderId", orderId));
        quiet();
        assertEquals(0, map(driver).getOverlays().size());
        assertFalse(driver.current.isFinishing());
    }
}
