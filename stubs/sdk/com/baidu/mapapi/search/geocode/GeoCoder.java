package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (a server): a reverse geocode answers from its
 * input, on the main thread after the call. The address is made from the coordinates; the city
 * is the one the location setting names (LocationClient.fixCity).
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = describe(option == null ? null : option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static ReverseGeoCodeResult describe(LatLng point) {
        if (point == null) {
            ReverseGeoCodeResult result = new ReverseGeoCodeResult(null, null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        String city = LocationClient.fixCity == null ? "" : LocationClient.fixCity;
        String address = String.format(Locale.US, "%s%.5f,%.5f", city, point.latitude, point.longitude);
        return new ReverseGeoCodeResult(address, new ReverseGeoCodeResult.AddressComponent(city));
    }
}
