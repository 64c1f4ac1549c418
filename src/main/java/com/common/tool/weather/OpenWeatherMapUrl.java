/*
 * Builds OpenWeatherMap request urls by city name for current weather and for the forecast. Every
 * url joins the changeable head, the service path, the encoded city, the language and the
 * application id.
 */
package com.common.tool.weather;

import android.net.Uri;

/**
 * The OpenWeatherMap addresses by city name. Like AccuWeatherUrl, each address is a head joined
 * with "openweathermap.org/...", so a setting can point the head at another server.
 */
public class OpenWeatherMapUrl {

    public static String head = "https://api.";
    /** The application id the service asks for; supplied with the server settings. */
    public static String appId = "";

    /** Current weather, temperatures in kelvin. */
    public static String getCurrentWeatherUrlByCityName(String cityName, String lang) {
        // Uri.encode turns "New York" into "New%20York"; lang is added exactly as given.
        return head + "openweathermap.org/data/2.5/weather?q=" + Uri.encode(cityName) + "&lang=" + lang + "&appid=" + appId;
    }

    /** Three-hourly forecast for five days, temperatures in kelvin. */
    public static String getForecastUrlByCityName(String cityName, String lang) {
        return head + "openweathermap.org/data/2.5/forecast?q=" + Uri.encode(cityName) + "&lang=" + lang + "&appid=" + appId;
    }
}
