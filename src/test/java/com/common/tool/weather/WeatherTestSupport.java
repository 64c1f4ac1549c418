package com.common.tool.weather;

import com.common.data.app.EasyController;

import java.util.Collections;

import midevia.com.shipin.bean.WeSeBean;
import stubserver.ContentServer;

/** Points the weather services' heads at the content server stand-in. */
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
}
