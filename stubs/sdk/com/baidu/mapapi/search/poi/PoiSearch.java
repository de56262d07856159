package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (a server): searches the places in {@link #PLACES},
 * which a test or the start fills. A place matches when its city is the searched one (or it has
 * none) and its name or address holds the keyword. The result comes on the main thread.
 */
public class PoiSearch {

    /** The places there are to find. */
    public static final List<PoiInfo> PLACES = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult(find(option.city, option.keyword));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static List<PoiInfo> find(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        for (PoiInfo place : PLACES) {
            boolean inCity = place.city == null || place.city.isEmpty() || city == null
                    || city.isEmpty() || place.city.equals(city);
            boolean named = (place.name != null && place.name.toLowerCase(Locale.ROOT).contains(word))
                    || (place.address != null && place.address.toLowerCase(Locale.ROOT).contains(word));
            if (inCity && named) {
                found.add(place);
            }
        }
        return found;
    }
}
