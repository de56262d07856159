package com.dalribex.template.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.AppDriver;
import com.dalribex.template.AppResources;
import com.dalribex.template.MyApplication;
import com.dalribex.template.StandInTest;
import com.dalribex.template.map.MapManager2;
import com.dalribex.template.prefs.ReturnAreaPrefs;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.utils.ImagePicker;

import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The home map as the tests of this area start it: the phone stands by lot 1 in Shanghai with the
 * location permission granted, and the statics the screens keep between tests are reset.
 */
public final class Home {
    static final String PHONE = "13800000090";
    /** Points as "latitude,longitude". */
    static final String LOT1 = "31.2304,121.4737", LOT2 = "31.22,121.48", LOT3 = "31.24,121.46";
    static final String CAR101 = "31.2305,121.4736", CAR102 = "31.2303,121.4739", CAR103 = "31.22,121.48";

    private Home() {
    }

    public static void reset() {
        LocationClient.fixLatitude = 31.2310;
        LocationClient.fixLongitude = 121.4740;
        LocationClient.fixCity = "上海市";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        MapManager2.centerPoint = null;
        MyApplication.lastLocation = null;
        MyApplication.cityName = null;
        UserPrefs.clearUser();
        ReturnAreaPrefs.saveReturnArea("");
        ImagePicker.register(null);
    }

    /** Logs the phone in; returns its user id. */
    static String user(String phone) {
        return StandInTest.logIn(phone).getData().getId();
    }


    /** The stand-in's car or lot with this id. */
    static JSONObject find(List<JSONObject> all, String id) {
        return all.stream().filter(item -> item.getString("id").equals(id)).findFirst().get();
    }

    /** The parameters of the last request to this path. */
    static Map<String, String> last(ApiServer api, String path) {
        for (int i = api.requests.size() - 1; i >= 0; i--) {
            if (api.requests.get(i).getKey().equals(path)) {
                return api.requests.get(i).getValue();
            }
        }
        throw new AssertionError("no " + path);
    }

    /** Starts the home map as the start screen does after the adverts, and waits for the city's lots. */
    public static MainActivity2 start(AppDriver driver) {
        MainActivity2 home = driver.start(MainActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class).putExtra("notShowAdverise", true));
        StandInTest.waitUntil(() -> markers(map(home)).contains(LOT1));
        return home;
    }

    static BaiduMap map(Activity screen) {
        View view = screen.findViewById(AppResources.IdRes2.map_view);
        return ((MapView) (view != null ? view : screen.findViewById(AppResources.IdRes2.mapView))).getMap();
    }

    static String point(LatLng at) {
        return at.latitude + "," + at.longitude;
    }

    /** The points the markers on the map stand at. */
    static List<String> markers(BaiduMap map) {
        List<String> points = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                points.add(point(((Marker) overlay).getPosition()));
            }
        }
        return points;
    }

    static List<Overlay> drawn(BaiduMap map, Class<?> options) {
        List<Overlay> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (options.isInstance(overlay.getOptions())) {
                found.add(overlay);
            }
        }
        return found;
    }

    static Marker marker(BaiduMap map, String at) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && point(((Marker) overlay).getPosition()).equals(at)) {
                return (Marker) overlay;
            }
        }
        throw new AssertionError("no marker at " + at);
    }

    /** The user pinches the map to this zoom, the centre kept. */
    static void zoom(BaiduMap map, float zoom) {
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(map.getMapStatus().target).zoom(zoom).build()));
    }

    /** Taps the view, then lets a second pass so the next tap of the same button is no double tap. */
    static void tap(AppDriver driver, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        driver.idle(100);
    }

    /** Taps the row of the list that shows this text. */
    static void tapRow(ListView list, String text) {
        StandInTest.waitUntil(() -> row(list, text) >= 0);
        int position = row(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static int row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** The texts a view and its children show. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Waits until the screen (its dialogs first) shows each text. */
    static void waitFor(AppDriver driver, String... texts) {
        for (String text : texts) {
            try {
                StandInTest.waitUntil(() -> driver.find(text) != null);
            } catch (AssertionError e) {
                throw new AssertionError("no \"" + text + "\" on " + driver.screen());
            }
        }
    }
}
