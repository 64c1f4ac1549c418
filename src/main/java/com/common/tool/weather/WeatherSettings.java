/*
 * Static accessors for weather settings kept in the private "weather.setting" preferences:
 * automatic positioning, selected city key and name, and a temperature-unit flag. Each setter
 * commits at once, and all but setSelectedCityName store the caller's id argument in the shared
 * isSettingsChange flag.
 */
package com.common.tool.weather;

import android.content.Context;
import android.text.TextUtils;

import com.example.lib_analytics.Analytics;

public class WeatherSettings {
    /**
     * Process-wide flag, not persisted; it is overwritten with the id argument of each setter
     * except setSelectedCityName.
     */
    public static boolean isSettingsChange = false;

    private final static String WEATHER_SETTING = "weather.setting";
    private final static String TEMPERATURE_UNITS = "temperature.units";
    private final static String AUTO_POSITION = "accu.auto.position";
    private final static String SELECTED_CITY = "accu.selected.city";
    private final static String SELECTED_CITY_NAME = "accu.selected.city.name";

    public static boolean isAutomaticPositioning(Context context) {
        // Defaults to true when never set.
        return context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).getBoolean(AUTO_POSITION, true);
    }

    public static void setAutomaticPositioning(Context context, boolean auto, boolean id) {
        context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).edit().putBoolean(AUTO_POSITION, auto).commit();
        WeatherSettings.isSettingsChange = id;
    }

    public static void setSelectCityKey(Context context, String cityKey, boolean id) {
        context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).edit().putString(SELECTED_CITY, cityKey).commit();
        WeatherSettings.isSettingsChange = id;
    }

    public static String getCurrentCityKey(Context context) {
        // Null when no city has been selected.
        return context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).getString(SELECTED_CITY, null);
    }

    public static void setSelectedCityName(Context context, String cityName) {
        context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).edit().putString(SELECTED_CITY_NAME, cityName).commit();
    }

    public static String getCurrentCityName(Context context) {
        return context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).getString(SELECTED_CITY_NAME, null);
    }

    public static boolean getTemperatureBoolean(Context context) {
        // Defaults to true when never set.
        return context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).getBoolean(TEMPERATURE_UNITS, true);
    }

    public static void setTemperatureBoolean(Context context, boolean b, boolean id) {
        // Same as the four-argument form with a null field, so no analytics event is logged.
        setTemperatureBoolean(context, b, id, null);
    }

    public static void setTemperatureBoolean(Context context, boolean b, boolean id, String field) {
        context.getSharedPreferences(WEATHER_SETTING, Context.MODE_PRIVATE).edit().putBoolean(TEMPERATURE_UNITS, b).commit();
        // An analytics event carrying b and field is logged only for a non-empty field; a failure
        // there is printed and does not stop the flag update below.
        if (!TextUtils.isEmpty(field)) {
            try {
                Analytics.logEvent("Temperature", "UnitIsC", b + " " + field);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WeatherSettings.isSettingsChange = id;
    }
}
