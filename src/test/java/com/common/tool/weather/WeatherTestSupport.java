package com.common.tool.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.data.app.EasyController;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import midevia.com.shipin.bean.WeSeBean;
import stubserver.ContentServer;

/** Points the weather services' heads at the content server stand-in and waits for answers. */
final class WeatherTestSupport {

    private WeatherTestSupport() {
    }

    static String pointWeatherAtServer() throws Exception {
        String base = ContentServer.start() + "/";
        EasyController.getInstance().weatherItems = Collections.singletonList(new WeSeBean(base, ""));
        OpenWeatherMapUrl.head = base;
        AccuWeatherMethod.ipLookupUrl = base + "pv.sohu.com/cityjson?ie=utf-8";
        ContentServer.REQUESTS.clear();
        return base;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads first). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
