/*
 * Tests the lot and place picker opened from the home map's address bar. Home sets a fixed
 * location and user and starts MainActivity2; open() taps the address bar, follows to
 * CityCarParkActivity and waits for its lot list. The first test checks the lots requested around
 * the map centre and searches for a place, with the typed text highlighted. It then checks that
 * choosing a place or a lot closes the picker, moves the map and rents from that lot. The second
 * test checks that the keyboard's Done action leaves the picker open.
 */
package com.dalribex.template.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dalribex.template.AppDriver;
import com.dalribex.template.AppResources;
import com.dalribex.template.StandInTest;
import com.dalribex.template.ui.activity.CityCarParkActivity;
import com.dalribex.template.ui.activity.MainActivity2;

import org.junit.Test;


/** Picking a lot or a place from the home map's address bar (CityCarParkActivity). */
public class CityCarParkActivityTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);

    @Test
    public void aPlaceOrALotChosenMovesTheHomeMapAndRentsFromTheLot() {
        Home.reset();
        Home.user(Home.PHONE);
        PoiInfo park = new PoiInfo();
        park.name = "人民公园";
        park.address = "南京西路231号";
        park.city = "上海市";
        park.location = new LatLng(31.2325, 121.47);
        // Adding the park to PoiSearch.PLACES gives the place search a result for 人民.
        PoiSearch.PLACES.add(park);
        MainActivity2 home = Home.start(driver);
        BaiduMap map = Home.map(home);

        CityCarParkActivity pick = open(home);
        // The lot request sends the latitude 31.2310 set by Home.reset as 31.231.
        assertEquals("31.231", Home.last(api, "/carRental/findParksByLnglat").get("lat"));
        Home.waitFor(driver, "人民广场网点", "2辆可用", "新天地网点", "1辆可用");
        // 静安寺网点 is not among the lots listed near the centre, and the loading text is gone.
        assertNull(driver.find("静安寺网点"));
        assertNull(driver.find("正在获取车辆信息..."));

        // Switches the picker to place search before typing.
        Home.tap(driver, pick.findViewById(AppResources.IdRes2.search_location));
        ((TextView) pick.findViewById(AppResources.IdRes2.search_park)).setText("人民");
        ListView places = pick.findViewById(AppResources.IdRes2.lv_city_search);
        Home.waitFor(driver, "南京西路231号");
        // The row's name is a Spanned with a single colour span covering exactly the typed 人民.
        Spanned name = (Spanned) ((TextView) places.getChildAt(0).findViewById(AppResources.IdRes2.tv_park_name)).getText();
        ForegroundColorSpan[] marked = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, marked.length);
        assertEquals("人民", name.subSequence(name.getSpanStart(marked[0]), name.getSpanEnd(marked[0])).toString());
        Home.tapRow(places, "人民公园");
        // Choosing a place closes the picker.
        assertTrue(pick.isFinishing());

        driver.current = home;
        waitUntil(() -> home.nearbyCarLayout.getVisibility() == View.VISIBLE);
        // The map centre moves to the park's latitude, 31.2325.
        assertEquals(31.2325, map.getMapStatus().target.latitude, 1e-9);
        // The next lot request after the move sends num 3.
        assertEquals("3", Home.last(api, "/carRental/findParksByLnglat").get("num"));
        Home.tapRow(home.findViewById(AppResources.IdRes2.lv_city_car_park), "人民广场网点");
        Home.waitFor(driver, "沪A10001");
        // Renting from 人民广场网点 sends its branchId, 1.
        assertEquals("1", Home.last(api, "/vehicle/oneKeyRentNew").get("branchId"));

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pick = open(home);
        // Tapping a lot in the picker closes it as well.
        Home.tapRow(pick.findViewById(AppResources.IdRes2.lv_city_car_park), "新天地网点");
        assertTrue(pick.isFinishing());
        driver.current = home;
        Home.waitFor(driver, "沪A10003");
        // branchId 2 and centre latitude 31.22 belong to the second lot, LOT2 in Home.
        assertEquals("2", Home.last(api, "/vehicle/oneKeyRentNew").get("branchId"));
        assertEquals(31.22, map.getMapStatus().target.latitude, 1e-9);
    }

    /** The keyboard's Done key (sent with no KeyEvent) in the search box leaves the picker open. */
    @Test
    public void theKeyboardDoneKeyLeavesThePickerOpen() {
        Home.reset();
        Home.user(Home.PHONE);
        CityCarParkActivity pick = open(Home.start(driver));
        Home.tap(driver, pick.findViewById(AppResources.IdRes2.search_location));
        TextView search = pick.findViewById(AppResources.IdRes2.search_park);
        search.setText("人民");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Gives the Done action 100 ms to act before the picker is checked.
        driver.idle(100);
        assertFalse(pick.isFinishing());
    }

    /** Taps the address bar and waits for the lots near the map centre. */
    private CityCarParkActivity open(MainActivity2 home) {
        // The home map must already be current in the driver, since follow takes the screen the
        // tap opened.
        Home.tap(driver, home.addressLayout);
        CityCarParkActivity pick = (CityCarParkActivity) driver.follow(3000);
        // 新天地网点 is listed once the lots near the centre have arrived.
        Home.waitFor(driver, "新天地网点");
        return pick;
    }
}
