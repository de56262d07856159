package com.dalribex.template;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalleria.library.ApiConfig;

import commonlibrary.volley.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/** Runs each test against a fresh API stand-in on this machine, which ApiConfig points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        ApiConfig.baseHost = api.start();
    }

    @After
    public void stopApi() {
        RequestManager.getInstance().getRequestQueue().stop();
        api.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from Volley's threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
