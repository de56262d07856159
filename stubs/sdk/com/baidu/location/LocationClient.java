package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's LocationClient: the device's position is a setting. It
 * reports the fix held in the static fields below (set by a test or the start; at class load
 * they come from the system properties stub.location.latitude, stub.location.longitude and
 * stub.location.city). With no position set the fix is a failed one (Double.MIN_VALUE).
 * Fixes arrive on the main thread: one after start() and each requestLocation(), then one every
 * scan span while started when the span is at least 1000 ms.
 */
public class LocationClient {

    public static volatile double fixLatitude = property("stub.location.latitude");
    public static volatile double fixLongitude = property("stub.location.longitude");
    public static volatile String fixCity = System.getProperty("stub.location.city", "");
    /** Accuracy of the fix, in metres. */
    public static volatile float fixRadius = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            report.run();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(report);
    }

    public void requestLocation() {
        if (started) {
            handler.post(report);
        }
    }

    private BDLocation currentFix() {
        double latitude = fixLatitude;
        double longitude = fixLongitude;
        boolean valid = latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE;
        String city = valid && option.isNeedAddress ? fixCity : null;
        return new BDLocation(latitude, longitude, valid ? fixRadius : 0f, 0f, new Address(city, null));
    }

    private static double property(String name) {
        try {
            return Double.parseDouble(System.getProperty(name));
        } catch (RuntimeException e) {
            return Double.MIN_VALUE;
        }
    }
}
