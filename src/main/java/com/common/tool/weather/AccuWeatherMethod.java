/*
 * Fetches weather data and resolves the user's city, and hands every result back asynchronously
 * through Callback.onResult as a plain Object. City lists, autocomplete, daily forecasts and the
 * coordinate and IP-to-city lookups use AccuWeather URLs from AccuWeatherUrl. Current conditions
 * and hourly forecasts try OpenWeatherMap first when a city name is given, then fall back to
 * AccuWeather. EasyController's shared prefs and prefsEditor act as the cache: a body or
 * serialized object is stored per key next to a millisecond timestamp, and
 * AppHelper.weatherRefreshHours is reloaded from prefs before each freshness check. locate picks
 * the coordinate lookup when AppHelper holds two values, and otherwise chains the public-IP lookup
 * into getCity.
 */
package com.common.tool.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.data.app.EasyController;
import com.common.tool.weather.CityWeather.City;
import com.common.tool.weather.CityWeather.CurrentConditions;
import com.common.tool.weather.CityWeather.Day;
import com.common.tool.weather.CityWeather.Forecasts;
import com.common.tool.weather.CityWeather.Hour;
import com.common.tool.weather.CityWeather.HourForecasts;
import com.common.tool.weather.bean.CurrentWeather;
import com.common.tool.weather.bean.ForcastBean;
import com.common.AppHelper;
import com.example.lib_analytics.Analytics;
import com.example.lib_utils.JsonUtil;
import com.fenvilin.encrypt.jnitest.JniUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import network.api.data.request.ApiService;
import network.api.data.request.RequestCallback;

/**
 * Holds only static members, so the calls share no instance state. They share the EasyController
 * prefs and editor and several AppHelper static fields, which some of them overwrite.
 */
public class AccuWeatherMethod {


    /**
     * Receives each asynchronous answer. The runtime type of obj depends on the caller: ArrayList
     * of City, a HashMap of name to key, CurrentConditions, Forecasts, HourForecasts, City, a
     * String IP, or null.
     */
    public interface Callback {
        /**
         * Cast obj to the type the called method produces. Some methods pass null on failure and
         * others pass an object whose success flag is false, so check both.
         */
        void onResult(Object obj);
    }

    /** Answers the caller's public IP and country; a setting may point it at another server. */
    public static String ipLookupUrl = "http://pv.sohu.com/cityjson?ie=utf-8";


    /**
     * Returns the AccuWeather top-city list as an ArrayList of City. It is served from the
     * "getTopCityList" pref when that holds a non-empty string, and fetched otherwise. No
     * timestamp is checked for this key, so once a list is stored, every later call reads it from
     * prefs.
     */
    public static HttpHandler getTopCityList(final Context context, final Callback callback) {
        // prefs is read three times here. A null prefs object skips straight to the network path
        // instead of throwing.
        if (EasyController.getInstance().prefs != null
                && EasyController.getInstance().prefs.getString("getTopCityList", null) != null
                && !EasyController.getInstance().prefs.getString("getTopCityList", null).isEmpty()) {
            try {
                // The cached value is the raw response body, so it is re-parsed with the same Key,
                // LocalizedName and EnglishName fields as a fresh download.
                JSONArray object = new JSONArray(EasyController.getInstance().prefs.getString("getTopCityList", null));
                // An empty cached array builds nothing and makes no callback, and the method still
                // returns null.
                if (object.length() > 0) {
                    // 50 is only an initial capacity; the list grows past it if the array is
                    // longer.
                    ArrayList<City> cities = new ArrayList<>(50);
                    for (int m = 0; m < object.length(); m++) {
                        JSONObject locationObj = object.getJSONObject(m);
                        String key = locationObj.getString("Key");
                        String locatizeName = locationObj.getString("LocalizedName");
                        String englishName = locationObj.getString("EnglishName");

                        City city = new City();
                        city.success = true;
                        city.key = key;
                        city.name = locatizeName;
                        city.englishName = englishName;
                        cities.add(city);
                    }

                    if (callback != null) {
                        callback.onResult(cities);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                callback.onResult(null);
            }


            // The cache path returns null rather than a handler, so callers can't tell a cached
            // answer from a request in flight by the return value alone.
            return null;
        }

        // The URL comes entirely from AccuWeatherUrl, which takes the context.
        String url = AccuWeatherUrl.getTopCityListUrl(context);

        // Each request builds its own HttpUtils. The response text is decoded as UTF-8 so
        // LocalizedName values in other scripts survive.
        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        RequestParams headers = new RequestParams();
        // A desktop browser User-Agent header is sent with the GET; the same header recurs in each
        // AccuWeather request in this class.
        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        // The returned HttpHandler lets the caller cancel the request.
        return ajaxTool.send(HttpRequest.HttpMethod.GET, url,
                headers, new RequestCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        // With this untyped RequestCallBack the body arrives as an Object and is
                        // cast to String; a non-String result would throw outside the try.
                        String result = (String) response.result;

                        try {
                            // Any missing field or malformed element throws into the catch, which
                            // reports null instead of a partial list.
                            JSONArray object = new JSONArray(result);
                            if (object.length() > 0) {
                                ArrayList<City> cities = new ArrayList<>(50);
                                for (int m = 0; m < object.length(); m++) {
                                    JSONObject locationObj = object.getJSONObject(m);
                                    String key = locationObj.getString("Key");
                                    String locatizeName = locationObj.getString("LocalizedName");
                                    String englishName = locationObj.getString("EnglishName");

                                    City city = new City();
                                    city.success = true;
                                    city.key = key;
                                    city.name = locatizeName;
                                    city.englishName = englishName;
                                    cities.add(city);
                                }
                                // Only a list that parsed is cached; a bad body is fetched again.
                                EasyController.getInstance().prefsEditor.putString("getTopCityList", result);
                                EasyController.getInstance().prefsEditor.commit();

                                if (callback != null) {
                                    callback.onResult(cities);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // A transport failure reports null, the same value as a parse failure.
                        callback.onResult(null);
                    }
                });
    }

    /**
     * Looks up cities matching q and reports a HashMap from LocalizedName to Key. The result is
     * never cached, so each keystroke or query costs a request.
     */
    public static HttpHandler getAutoComplete(final Context context, final String q, final Callback callback) {

        String url = AccuWeatherUrl.getAutoCompleteUrl(context, q);

        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        RequestParams headers = new RequestParams();
        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        return ajaxTool.send(HttpRequest.HttpMethod.GET, url,
                headers, new RequestCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        String result = (String) response.result;
                        try {
                            JSONArray object = new JSONArray(result);
                            if (object.length() > 0) {
                                // The map is keyed by display name. If two results share a
                                // LocalizedName, the later one's Key overwrites the earlier, so
                                // the map can hold fewer entries than the array.
                                HashMap<String, String> drr = new HashMap<>();
                                for (int m = 0; m < object.length(); m++) {
                                    JSONObject locationObj = object.getJSONObject(m);
                                    String key = locationObj.getString("Key");
                                    String name = locationObj.getString("LocalizedName");
                                    drr.put(name, key);

                                }

                                // An empty result array skips this block and makes no callback.
                                if (callback != null) {
                                    callback.onResult(drr);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        callback.onResult(null);
                    }
                });
    }


    /**
     * Reports CurrentConditions for locationKey from a fresh cache entry or from the server. Every
     * path returns null, so there is no handler to cancel even when a request is made.
     */
    public static HttpHandler getCurrentConditions(Context context, String cityName, final String locationKey,
                                         final Callback callback){
        SharedPreferences prefs = EasyController.getInstance().prefs;
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        // The stored refresh interval, in hours, overwrites the shared AppHelper.weatherRefreshHours.
        // Each cache check below reads that shared value.
        AppHelper.weatherRefreshHours = prefs.getInt("weather_refresh_time", AppHelper.weatherRefreshHours);

        // Cache keys are suffixed with locationKey, so each location has its own entry and
        // timestamp.
        String currentString = prefs.getString("getCurrentConditionsPro" + locationKey, null);
        // Fresh means younger than weatherRefreshHours times 3,600,000 ms; for example, 3 hours
        // allows 10,800,000 ms. A missing timestamp defaults to the current time, so the
        // difference is about zero and a stored string without one counts as fresh.
        if (!TextUtils.isEmpty(currentString)
                && (System.currentTimeMillis() - prefs.getLong("getCurrentConditionsTime" + locationKey, System.currentTimeMillis())) < AppHelper.weatherRefreshHours * (60 * 60 * 1000)) {
            CurrentConditions currentConditions = new CurrentConditions();
            try {
                // The cache holds a JSON-serialized CurrentConditions written by either server
                // path. If deserializing it throws, the call falls through to the server exactly
                // as if nothing were cached.
                currentConditions = JsonUtil.fromJson(currentString, CurrentConditions.class);
                if (callback != null) {
                    callback.onResult(currentConditions);
                }
            } catch (Exception e) {
                getCurrentFromServer(context, cityName, locationKey, callback);
            }
        } else {
            getCurrentFromServer(context, cityName, locationKey, callback);
        }

        return null;
    }

    /**
     * Chooses the source. A non-empty cityName goes to OpenWeatherMap with AccuWeather as
     * fallback; an empty or null cityName goes straight to AccuWeather, and only then is a handler
     * returned.
     */
    public static HttpHandler getCurrentFromServer(Context context, String cityName, String locationKey,
                                         final Callback callback) {

        if (!TextUtils.isEmpty(cityName)) {
            getCurrentUseOpen(context, cityName, locationKey, callback);
            return null;
        } else
            return getCurrentUseAccu(context, cityName, locationKey, callback);

    }

    /**
     * Fetches OpenWeatherMap current weather by city name and maps it onto CurrentConditions. Both
     * a failed request and a mapping exception hand the same arguments to getCurrentUseAccu, so
     * the caller still gets one answer.
     */
    public static void getCurrentUseOpen(final Context context, final String cityName,
                                           final String locationKey, final Callback callback) {

        SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        // The second argument is passed as an empty string; what it selects is up to
        // OpenWeatherMapUrl.
        String s = OpenWeatherMapUrl.getCurrentWeatherUrlByCityName(cityName, "");

        // ApiService.get parses the body into CurrentWeather before onSuccess runs.
        ApiService.get(s, CurrentWeather.class, new RequestCallback<CurrentWeather>() {
            @Override
            public void onFail(Exception e) {
                //备用accu
                getCurrentUseAccu(context, cityName, locationKey, callback);
            }

            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                // Any exception while mapping, such as a missing main or wind block, lands in the
                // catch below and switches to AccuWeather.
                CurrentConditions conditions = new CurrentConditions();
                try {
                    // Kelvin to Celsius
                    conditions.feel_temperatureC = (int) (currentWeather.getMain().getTemp() - 273.15);
                    // Fahrenheit is derived from the already truncated Celsius. For example,
                    // 293.65 K gives 20.5, truncated to 20 °C, then 20 × 1.8 + 32 = 68 °F.
                    conditions.feel_temperatureF = (int) (conditions.feel_temperatureC * 1.8 + 32);

                    conditions.relative_humidity = (int) currentWeather.getMain().getHumidity();
                    conditions.Pressure_value_metric = (int) currentWeather.getMain().getPressure();
                    conditions.Pressure_value_imperial = (int) currentWeather.getMain().getPressure();

                    // The cast truncates toward zero: 272.65 K gives -0.5, which becomes 0, and
                    // 268.65 K gives -4.5, which becomes -4.
                    conditions.temperatureC = (int) (currentWeather.getMain().getTemp() - 273.15);
                    conditions.temperatureF = (int) ( conditions.temperatureC * 1.8 + 32);

                    conditions.UVIndex = 6;
                    conditions.UVIndexText = "Low";

                    // Direction comes from getDegStr, concatenated with "" to force a String; the
                    // local and English fields get the same text.
                    conditions.wind_direction_local = currentWeather.getWind().getDegStr() + "";
                    conditions.wind_direction_english = currentWeather.getWind().getDegStr() + "";

                    // The 3.6 factor turns metres per second into km/h, then rounds: 5 m/s becomes
                    // 18.
                    conditions.wind_speed_metric = (int) Math.round(currentWeather.getWind().getSpeed() * 3.6);
                    conditions.wind_speed_imperial = (int) (currentWeather.getWind().getSpeed() * 3.6f * 1.28f);

                    // Only the first weather entry is used. An empty weather list throws here and
                    // triggers the AccuWeather fallback.
                    conditions.description = currentWeather.getWeather().get(0).getDescription();
                    conditions.icon = currentWeather.getWeather().get(0).getIconInt();
                    conditions.key = locationKey;
                    conditions.success = true;

                    // The same pref keys as the AccuWeather path are used, so getCurrentConditions
                    // reads the result regardless of which source filled it. The url field is left
                    // unset on this path.
                    editor.putString("getCurrentConditionsPro" + locationKey, JsonUtil.toJson(conditions));
                    editor.commit();
                    editor.putLong("getCurrentConditionsTime" + locationKey, System.currentTimeMillis());
                    editor.commit();

                    if (callback != null) {
                        callback.onResult(conditions);
                    }
                } catch (Exception e) {
                    //备用accu
                    getCurrentUseAccu(context, cityName, locationKey, callback);
                }
            }
        });
    }

    /**
     * Fetches AccuWeather current conditions for locationKey, maps them onto CurrentConditions and
     * caches the JSON. Unlike getTopCityList, failures report an object with success false rather
     * than null.
     */
    public static HttpHandler getCurrentUseAccu(Context context, String cityName, final String locationKey,
                                         final Callback callback) {
        SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        // Only locationKey shapes the request; cityName is accepted but unused here.
        String url = AccuWeatherUrl.getLocationConditionsUrl(context, locationKey);

        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        RequestParams headers = new RequestParams();
        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        return ajaxTool.send(HttpRequest.HttpMethod.GET, url,
                headers, new RequestCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        String result = (String) response.result;

                        CurrentConditions currentConditions = new CurrentConditions();
                        try {
                            // The body is an array and only its first element is read. An empty
                            // array makes no callback.
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.length() > 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                final String WeatherText = object.getString("WeatherText");
                                final int WeatherIcon = object.getInt("WeatherIcon");

                                JSONObject Temperature = object.getJSONObject( "Temperature");
                                JSONObject metric = Temperature.getJSONObject("Metric");
                                JSONObject imperial = Temperature.getJSONObject("Imperial");
                                // Temperature, RealFeelTemperatureShade, Wind, Speed and Pressure
                                // are each read in both Metric and Imperial, so a missing half of
                                // any of them fails the whole mapping.
                                final double temperatureC = metric.getDouble("Value");
                                final double temperatureF = imperial.getDouble("Value");

                                final String MobileLink = object.getString("MobileLink");

                                JSONObject RealFeelTemperatureShade = object.getJSONObject( "RealFeelTemperatureShade");
                                JSONObject metric2 = RealFeelTemperatureShade.getJSONObject("Metric");
                                JSONObject imperial2 = RealFeelTemperatureShade.getJSONObject("Imperial");
                                final double feel_temperatureC = metric2.getDouble("Value");
                                final double feel_temperatureF = imperial2.getDouble("Value");

                                final int relative_humidity = object.getInt( "RelativeHumidity");

                                final String UVIndexText = object.getString("UVIndexText");
                                final int UVIndex = object.getInt( "UVIndex");

                                JSONObject Wind = object.getJSONObject( "Wind");
                                JSONObject Direction = Wind.getJSONObject("Direction");
                                final String wind_direction_local = Direction.getString("Localized");
                                final String wind_direction_english = Direction.getString("English");
                                JSONObject Speed = Wind.getJSONObject("Speed");
                                JSONObject metric3 = Speed.getJSONObject("Metric");
                                JSONObject imperial3 = Speed.getJSONObject("Imperial");
                                // Wind speeds are read with getInt, so a fractional Value is
                                // truncated by the JSON library's conversion.
                                final int wind_speed_metric = metric3.getInt("Value");
                                final int wind_speed_imperial = imperial3.getInt("Value");

                                JSONObject Pressure = object.getJSONObject( "Pressure");
                                JSONObject metric4 = Pressure.getJSONObject("Metric");
                                JSONObject imperial4 = Pressure.getJSONObject("Imperial");
                                final double Pressure_value_metric = metric4.getDouble("Value");
                                final double Pressure_value_imperial = imperial4.getDouble("Value");

                                currentConditions.success = true;
                                // Adding 0.5 before the int cast rounds positive values to
                                // nearest, e.g. 21.6 becomes 22. For negatives the cast truncates
                                // toward zero, so -3.6 becomes -3.
                                currentConditions.feel_temperatureC = (int) (feel_temperatureC + 0.5);
                                currentConditions.feel_temperatureF = (int) (feel_temperatureF + 0.5);
                                currentConditions.relative_humidity = relative_humidity;

                                currentConditions.UVIndex = UVIndex;
                                currentConditions.UVIndexText = UVIndexText;

                                currentConditions.wind_direction_local = wind_direction_local;
                                currentConditions.wind_direction_english = wind_direction_english;

                                currentConditions.wind_speed_metric = wind_speed_metric;
                                currentConditions.wind_speed_imperial = wind_speed_imperial;

                                // Pressure is truncated without the 0.5 offset, so 1013.9 becomes
                                // 1013.
                                currentConditions.Pressure_value_metric = (int) Pressure_value_metric;
                                currentConditions.Pressure_value_imperial = (int) Pressure_value_imperial;

                                currentConditions.key = locationKey;
                                currentConditions.description = WeatherText;
                                currentConditions.icon = WeatherIcon;
                                currentConditions.temperatureC = (int) (temperatureC + 0.5);
                                currentConditions.temperatureF = (int) (temperatureF + 0.5);
                                // MobileLink is kept as url only on this path.
                                currentConditions.url = MobileLink;

                                //json 字符串存储 currentConditions
                                String currentJson = JsonUtil.toJson(currentConditions);
                                // The object is written before its timestamp, each with its own
                                // synchronous commit.
                                editor.putString("getCurrentConditionsPro" + locationKey, currentJson);
                                editor.commit();
                                editor.putLong("getCurrentConditionsTime" + locationKey, System.currentTimeMillis());
                                editor.commit();

                                if (callback != null) {
                                    callback.onResult(currentConditions);
                                }
                            }

                        } catch (Exception e) {
                            // Any missing field or bad JSON reports a fresh CurrentConditions with
                            // success false; fields set before the exception are discarded.
                            currentConditions.success = false;
                            if (callback != null) {
                                callback.onResult(currentConditions);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Failure objects carry no key, so the caller must keep the locationKey it
                        // asked for.
                        CurrentConditions currentConditions = new CurrentConditions();
                        currentConditions.success = false;
                        if (callback != null) {
                            callback.onResult(currentConditions);
                        }
                    }
                });
    }

    /**
     * Reports daily forecasts for locationKey as a Forecasts object. A cached raw body is used if
     * recent enough; otherwise it is fetched, parsed, and its raw body stored.
     */
    public static HttpHandler getForecasts(
            Context context,
            final String locationKey,
            final Callback callback) {

        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        AppHelper.weatherRefreshHours = prefs.getInt("weather_refresh_time", AppHelper.weatherRefreshHours);

        // Unlike current and hourly data, this entry stores the raw response body rather than a
        // serialized object.
        String currentString = prefs.getString("getForecasts" + locationKey, null);
        // cached daily forecasts are kept for at least 48 hours
        if (currentString != null && !currentString.isEmpty() && (System.currentTimeMillis() -
                prefs.getLong("getForecastsTime" + locationKey, System.currentTimeMillis()))
                < (AppHelper.weatherRefreshHours < 48 ? 48 : AppHelper.weatherRefreshHours) * (60 * 60 * 1000)
                ) {
            // Despite the variable name this is a Forecasts, and key is set before parsing so it
            // is present even on failure.
            Forecasts currentConditions = new Forecasts();
            currentConditions.key = locationKey;
            try {

                // Because the raw body is re-parsed, WeatherUtils.isDay is evaluated now. The Day
                // or Night half is chosen by the current time, not the time of the download.
                JSONObject object = new JSONObject(currentString);
                JSONArray DailyForecasts = object.getJSONArray("DailyForecasts");
                if (DailyForecasts != null && DailyForecasts.length() > 0) {
                    boolean day = WeatherUtils.isDay();
                    for (int m = 0; m < DailyForecasts.length(); m++) {
                        JSONObject day_Day = null;
                        final JSONObject locationObj = DailyForecasts.getJSONObject(m);
                        JSONObject temperature = locationObj.getJSONObject("Temperature");
                        JSONObject Maximum = temperature.getJSONObject("Maximum");
                        JSONObject Minimum = temperature.getJSONObject("Minimum");
                        // The unit is read from Maximum only and applied to both high and low.
                        String units = Maximum.getString("Unit");
                        Double unitsValue = Maximum.getDouble("Value");
                        Double unitsValue2 = Minimum.getDouble("Value");

                        Day dayTemperature = new Day();
                        dayTemperature.units = units;
                        // Same +0.5 rounding as current conditions: a high of 29.5 becomes 30, and
                        // a low of -0.4 becomes 0.
                        dayTemperature.high = (int) (unitsValue + 0.5);
                        dayTemperature.low = (int) (unitsValue2 + 0.5);

                        // One half of each day is read; a daily entry missing that half throws and
                        // the whole result reports success false.
                        if (day) {
                            day_Day = locationObj.getJSONObject("Day");
                        } else {
                            day_Day = locationObj.getJSONObject("Night");
                        }
                        int Icon = day_Day.getInt("Icon");
                        String IconPhrase = day_Day.getString("IconPhrase");
                        dayTemperature.icon = Icon;
                        dayTemperature.description = IconPhrase;
                        dayTemperature.url = locationObj.getString("MobileLink");
                        currentConditions.days.add(dayTemperature);
                    }
                    // success is set only after every day parsed. An empty or missing
                    // DailyForecasts array reports nothing, while a missing key throws into the
                    // catch.
                    currentConditions.success = true;

                    if (callback != null) {
                        callback.onResult(currentConditions);
                    }
                }
            } catch (Exception e) {
                currentConditions.success = false;
                if (callback != null) {
                    callback.onResult(currentConditions);
                }
            }

            // The cache path returns null whether or not the cached body parsed.
            return null;
        }


        // Reached when the cache is empty or expired; the URL comes from AccuWeatherUrl.
        String url = AccuWeatherUrl.getForecastsUrl(context, locationKey);

        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        RequestParams headers = new RequestParams();
        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        return ajaxTool.send(HttpRequest.HttpMethod.GET, url,
                headers, new RequestCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        String result = (String) response.result;

                        Forecasts currentConditions = new Forecasts();
                        currentConditions.key = locationKey;
                        try {

                            JSONObject object = new JSONObject(result);
                            JSONArray DailyForecasts = object.getJSONArray("DailyForecasts");
                            if (DailyForecasts != null && DailyForecasts.length() > 0) {
                                // isDay is evaluated once per response, so every day in the list
                                // uses the same half.
                                boolean day = WeatherUtils.isDay();
                                for (int m = 0; m < DailyForecasts.length(); m++) {
                                    JSONObject day_Day = null;
                                    final JSONObject locationObj = DailyForecasts.getJSONObject(m);
                                    JSONObject temperature = locationObj.getJSONObject("Temperature");
                                    JSONObject Maximum = temperature.getJSONObject("Maximum");
                                    JSONObject Minimum = temperature.getJSONObject("Minimum");
                                    String units = Maximum.getString("Unit");
                                    Double unitsValue = Maximum.getDouble("Value");
                                    Double unitsValue2 = Minimum.getDouble("Value");

                                    Day dayTemperature = new Day();
                                    dayTemperature.units = units;
                                    dayTemperature.high = (int) (unitsValue + 0.5);
                                    dayTemperature.low = (int) (unitsValue2 + 0.5);

                                    if (day) {
                                        day_Day = locationObj.getJSONObject("Day");
                                    } else {
                                        day_Day = locationObj.getJSONObject("Night");
                                    }
                                    int Icon = day_Day.getInt("Icon");
                                    String IconPhrase = day_Day.getString("IconPhrase");
                                    dayTemperature.icon = Icon;
                                    dayTemperature.description = IconPhrase;
                                    dayTemperature.url = locationObj.getString("MobileLink");
                                    currentConditions.days.add(dayTemperature);
                                }
                                // The raw body is cached only after all days parsed, and the body
                                // is stored before its timestamp.
                                currentConditions.success = true;
                                //存储
                                editor.putString("getForecasts" + locationKey, result);
                                editor.commit();
                                editor.putLong("getForecastsTime" + locationKey, System.currentTimeMillis());
                                editor.commit();

                                if (callback != null) {
                                    callback.onResult(currentConditions);
                                }
                            }

                        } catch (Exception e) {
                            currentConditions.success = false;
                            if (callback != null) {
                                callback.onResult(currentConditions);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // This failure object has no key set, unlike the parse-failure path.
                        Forecasts currentConditions = new Forecasts();
                        currentConditions.success = false;
                        if (callback != null) {
                            callback.onResult(currentConditions);
                        }
                    }
                });
    }

    /**
     * Reports hourly forecasts for locationKey from a fresh cache or from a server. Unlike
     * getCurrentConditions, it returns whatever handler the server path returns.
     */
    public static HttpHandler getHourForecasts(final Context context,
                                      final String cityName, final String locationKey, final Callback callback){

        SharedPreferences prefs = EasyController.getInstance().prefs;
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        AppHelper.weatherRefreshHours = prefs.getInt("weather_refresh_time", AppHelper.weatherRefreshHours);

        // The cache holds a JSON-serialized HourForecasts from either the OpenWeatherMap or the
        // AccuWeather path, and uses the plain weatherRefreshHours window with no minimum.
        final String currentString = prefs.getString("getHourForecastsPro"+locationKey, null);
        if (!TextUtils.isEmpty(currentString)
                && (System.currentTimeMillis() - prefs.getLong("getHourForecastsTime"+locationKey, System.currentTimeMillis()))
                < AppHelper.weatherRefreshHours * (60*60*1000) ){
            HourForecasts currentConditions = new HourForecasts();
            try{

                // key and success are overwritten after deserializing, so a stored object is
                // always reported as a success for the requested location.
                currentConditions = JsonUtil.fromJson(currentString, HourForecasts.class);
                currentConditions.key = locationKey;
                currentConditions.success = true;
                if (callback != null) {
                    callback.onResult(currentConditions);
                }

                return null;
            }catch (Exception e){

                // A cache entry that fails to deserialize is treated as a miss.
                return getHourForecastsFromServer(context, cityName, locationKey, callback);

            }
        }else{

            return getHourForecastsFromServer(context, cityName, locationKey, callback);

        }

    }

    /**
     * Same routing rule as getCurrentFromServer: a non-empty cityName tries OpenWeatherMap first
     * and returns null; otherwise it returns the AccuWeather handler.
     */
    public static HttpHandler getHourForecastsFromServer(Context context, String cityName,
                                                final String locationKey, final Callback callback){
        if (!TextUtils.isEmpty(cityName)){
            getHourForecastsUseOpen(context, cityName, locationKey, callback);
            return null;
        } else {
            return getHourForecastsUseAccu(context, cityName, locationKey, callback);
        }
    }

    /**
     * Fetches AccuWeather hourly forecasts, maps each element to an Hour and caches the serialized
     * HourForecasts. cityName is unused here.
     */
    public static HttpHandler getHourForecastsUseAccu(Context context, String cityName,
                                            final String locationKey, final Callback callback){

        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        String url = AccuWeatherUrl.getHourForecastsUrl(context, locationKey);

        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        RequestParams headers = new RequestParams();
        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        return ajaxTool.send(HttpRequest.HttpMethod.GET, url,
                headers, new RequestCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        String result = (String) response.result;

                        HourForecasts currentConditions = new HourForecasts();
                        currentConditions.key = locationKey;

                        try {
                            // The body is an array of hourly entries. An empty array makes no
                            // callback.
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.length() > 0) {
                                // isDay is computed but not used in the mapping below.
                                boolean day = WeatherUtils.isDay();

                                // hours is replaced with a new list so the cached JSON contains
                                // only this response.
                                currentConditions.hours = new ArrayList<>();
                                for (int m = 0;m < jsonArray.length();m++){

                                    JSONObject locationObj = jsonArray.getJSONObject(m);
                                    JSONObject temperature = locationObj.getJSONObject("Temperature");

                                    Hour hour = new Hour();
                                    hour.DateTime = locationObj.getString("DateTime");
                                    hour.WeatherIcon = locationObj.getInt( "WeatherIcon");
                                    // The Value is read as Fahrenheit and truncated, e.g. 75.9
                                    // becomes 75.
                                    hour.TemperatureF = (int) temperature.getDouble("Value");
                                    // Celsius is derived from the truncated Fahrenheit: (75 - 32)
                                    // / 1.8 = 23.9, cast to 23.
                                    hour.TemperatureC = (int) ((hour.TemperatureF - 32) / 1.8);

                                    hour.url = locationObj.getString("MobileLink");

                                    currentConditions.hours.add(hour);
                                }

                                // success is set before serializing, so the cached copy is stored
                                // with success true.
                                currentConditions.success = true;

                                //json 字符串存储 currentConditions
                                String currentJson = JsonUtil.toJson(currentConditions);

                                editor.putString("getHourForecastsPro"+locationKey, currentJson);
                                editor.commit();
                                editor.putLong("getHourForecastsTime"+locationKey, System.currentTimeMillis());
                                editor.commit();

                                if (callback != null) {
                                    callback.onResult(currentConditions);
                                }
                            }

                        } catch (Exception e) {
                            currentConditions.success = false;
                            if (callback != null) {
                                callback.onResult(currentConditions);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Failure objects have no key and a null hours list.
                        HourForecasts currentConditions = new HourForecasts();
                        currentConditions.success = false;
                        if (callback != null) {
                            callback.onResult(currentConditions);
                        }
                    }
                });
    }

    /**
     * Maps the first 12 entries of an OpenWeatherMap forecast list onto Hour objects and caches
     * them under the same keys as the AccuWeather path. Any failure, including a list with fewer
     * than 12 entries, falls back to getHourForecastsUseAccu.
     */
    private static void getHourForecastsUseOpen(final Context context,
                                                final String cityName,
                                                final String locationKey,
                                                final Callback callback){
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        String forecastUrlByCityName = OpenWeatherMapUrl.getForecastUrlByCityName(cityName, "");
        // ApiService.get parses the body into ForcastBean before onSuccess runs.
        ApiService.get(forecastUrlByCityName, ForcastBean.class, new RequestCallback<ForcastBean>() {
            @Override
            public void onFail(Exception e) {
                getHourForecastsUseAccu(context, cityName, locationKey, callback);
            }

            @Override
            public void onSuccess(ForcastBean forcastBean) {

                HourForecasts currentConditions = new HourForecasts();
                try{
                    currentConditions.hours = new ArrayList<>();

                    // The count is fixed at 12. get(m) throws for a shorter list, and the catch
                    // below then switches source.
                    for (int m = 0;m<12;m++){

                        ForcastBean.ListBean listBean = forcastBean.getList().get(m);

                        Hour hour = new Hour();
                        String dt_txt = listBean.getDt_txt();
                        // Keeps the text from the first space up to the last colon. A dt_txt whose
                        // time part is 15:00:00 yields " 15:00", with the leading space kept. A
                        // dt_txt with no space throws, because indexOf returns -1.
                        hour.DateTime = dt_txt.substring(dt_txt.indexOf(" "), dt_txt.lastIndexOf(":"));

                        hour.WeatherIcon = listBean.getWeather().get(0).getIconInt();

                        // Kelvin to Celsius with truncation, then Fahrenheit from the truncated
                        // value: 288.15 K gives 15 °C and 59 °F.
                        hour.TemperatureC = (int) (listBean.getMain().getTemp() - 273.15);
                        hour.TemperatureF = (int) (hour.TemperatureC * 1.8 + 32);

                        // OpenWeatherMap entries carry no link, so url is an empty string rather
                        // than null.
                        hour.url = "";

                        currentConditions.hours.add(hour);

                    }

                    currentConditions.key = locationKey;

                    currentConditions.success = true;

                    //json 字符串存储 currentConditions
                    String currentJson = JsonUtil.toJson(currentConditions);

                    // The object is stored before its timestamp, each with its own commit.
                    editor.putString("getHourForecastsPro"+locationKey, currentJson);
                    editor.commit();
                    editor.putLong("getHourForecastsTime"+locationKey, System.currentTimeMillis());
                    editor.commit();

                    if (callback != null) {
                        callback.onResult(currentConditions);
                    }
                }catch (Exception e){
                    // A mapping error reuses the AccuWeather path with the original arguments, so
                    // the callback still fires once for the request.
                    getHourForecastsUseAccu(context, cityName, locationKey, callback);
                }

            }
        });
    }

    /**
     * Resolves an IP to an AccuWeather City. It reports success or failure through a City object
     * and may record a country as a side effect; unlike the coordinate lookup, it caches nothing.
     */
    public static void getCity(Context context, final String ip, final Callback callback) {
        // The ip string is handed to AccuWeatherUrl unchanged; an empty or null ip still produces
        // a request.
        String url = AccuWeatherUrl.getIpToCityUrl(context, ip);

        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        RequestParams headers = new RequestParams();
        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        ajaxTool.send(HttpRequest.HttpMethod.GET, url,
                headers, new RequestCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        String result = (String) response.result;
                        final City city = new City();
                        try {
                            // The body is a single object, not an array; Key, LocalizedName and
                            // EnglishName are all required.
                            JSONObject object = new JSONObject(result);

                            String key = object.getString("Key");
                            String LocalizedName = object.getString("LocalizedName");
                            String EnglishName = object.getString("EnglishName");
                            city.success = true;
                            city.key = key;
                            city.name = LocalizedName;
                            city.englishName = EnglishName;

                            // The callback runs before the analytics and country steps, so an
                            // exception in those cannot cause a second callback.
                            callback.onResult(city);
                            try {
                                // Analytics failures are printed and otherwise ignored.
                                Analytics.logEvent("getCityAccu", "EnglishName", EnglishName);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            try {

                                // setCountry is called only while no COUNTRY is stored. It is
                                // given the city's EnglishName and stores it only if its encrypted
                                // form matches an entry in the country list.
                                String country = EasyController.getInstance().prefs.getString("COUNTRY", "");
                                if (TextUtils.isEmpty(country)) {
                                    setCountry(EnglishName);
                                }
                            } catch (Exception e){

                            }

                        } catch (Exception e) {
                            // A parse failure reports a City with success false; key and names
                            // stay at their defaults.
                            city.success = false;
                            callback.onResult(city);
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        final City city = new City();
                        city.success = false;
                        callback.onResult(city);
                    }
                });
    }

    /**
     * Finds the user's City. If AppHelper.cacheDirectory and AppHelper.downloadUrl are both
     * non-empty, they are parsed as the two coordinates; otherwise the public IP is looked up
     * first.
     */
    public static void locate(Context context, final Callback callback) {
        if (AppHelper.cacheDirectory != null && AppHelper.downloadUrl != null
                && !AppHelper.cacheDirectory.isEmpty() && !AppHelper.downloadUrl.isEmpty()) {
            try {
                // They are passed as titude and jingdu. A value that doesn't parse as a double
                // ends in the empty catch, so no callback is made on that path.
                getCityKeyUseTitude(context, Double.parseDouble(AppHelper.cacheDirectory),
                        Double.parseDouble(AppHelper.downloadUrl), callback);
            } catch (Exception e) {

            }
        } else {
            // The IP path is asynchronous twice: getNetIpAdress answers first, then getCity
            // answers the original callback.
            getNetIpAdress(context, new Callback() {

                @Override
                public void onResult(Object obj) {
                    // getNetIpAdress passes a String IP on success and null on every failure, so
                    // anything else is reported as a failed City.
                    if (obj != null && obj instanceof String) {
                        getCity(context, (String) obj, callback);
                    } else {
                        final City city = new City();
                        city.success = false;
                        callback.onResult(city);
                    }
                }
            });
        }


    }

    /**
     * Resolves coordinates to a City through AccuWeather, caching the raw body with a timestamp.
     * The cache has a single slot under "getCityKeyUseTitude", so while it is fresh the stored
     * city is returned whatever coordinates are passed.
     */
    public static HttpHandler getCityKeyUseTitude(Context context, double titude, double jingdu, final Callback callback) {
        SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        // The interval is reloaded here too, and then stretched to a 24-hour minimum: a 6-hour
        // setting keeps the entry 86,400,000 ms, and a 30-hour setting keeps it 30 hours.
        AppHelper.weatherRefreshHours = prefs.getInt("weather_refresh_time", AppHelper.weatherRefreshHours);

        // cached location lookups are kept for at least 24 hours
        if (prefs.getString("getCityKeyUseTitude", null) != null
                && !prefs.getString("getCityKeyUseTitude", null).isEmpty()
                && (System.currentTimeMillis() - prefs.getLong("getCityKeyUseTitudeTime", System.currentTimeMillis()))
                < (AppHelper.weatherRefreshHours < 24 ? 24 : AppHelper.weatherRefreshHours) * (60 * 60 * 1000)) {

            final City city = new City();
            try {
                // The cached raw body is re-parsed with the same three required fields as a fresh
                // response.
                JSONObject object = new JSONObject(prefs.getString("getCityKeyUseTitude", null));

                String key = object.getString("Key");
                String LocalizedName = object.getString("LocalizedName");
                String EnglishName = object.getString("EnglishName");
                city.success = true;
                city.key = key;
                city.name = LocalizedName;
                city.englishName = EnglishName;

                // The cache path calls the callback without a null check and returns null instead
                // of a handler.
                callback.onResult(city);
            } catch (Exception e) {
                city.success = false;
                callback.onResult(city);
            }


            return null;
        }


        // Builds the request URL from the two coordinates via AccuWeatherUrl.getJingWei.
        String url = AccuWeatherUrl.getJingWei(context, titude, jingdu);

        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        RequestParams headers = new RequestParams();
        headers.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        return ajaxTool.send(HttpRequest.HttpMethod.GET, url,
                headers, new RequestCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo response) {
                        String result = (String) response.result;

                        final City city = new City();
                        try {
                            JSONObject object = new JSONObject(result);

                            String key = object.getString("Key");
                            String LocalizedName = object.getString("LocalizedName");
                            String EnglishName = object.getString("EnglishName");
                            city.success = true;
                            city.key = key;
                            city.name = LocalizedName;
                            city.englishName = EnglishName;
                            // As with the other raw caches, only a body that parsed is stored.
                            editor.putString("getCityKeyUseTitude", result);
                            editor.commit();
                            editor.putLong("getCityKeyUseTitudeTime", System.currentTimeMillis());
                            editor.commit();

                            // The cache is written before the callback, so a caller that calls
                            // again from inside the callback hits the cache.
                            callback.onResult(city);
                        } catch (Exception e) {
                            city.success = false;
                            callback.onResult(city);
                        }

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Transport failures are not cached, so the next call retries the server.
                        final City city = new City();
                        city.success = false;
                        callback.onResult(city);
                    }
                });
    }

    /**
     * Looks up the public IP and country name at ipLookupUrl, publishes the country to AppHelper
     * and prefs, tries to record it as COUNTRY, and reports the IP string or null. It differs from
     * getNetIpAdress by calling setCountry, null-checking the callback and catching Throwable.
     */
    public static void getNetIpAdressNew(Context context, final Callback callback) {
        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        // null params send the GET with no extra headers, so no browser User-Agent is set here.
        ajaxTool.send(HttpRequest.HttpMethod.GET, ipLookupUrl,
                null, new RequestCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo response) {

                        try {
                            String result = (String) response.result;
                            // The JSON object is cut out of the body from the first '{' through
                            // the first '}'. A body with no '{' makes indexOf return -1 and
                            // substring throw, and that ends in the null callback below. A nested
                            // object would be cut at its first closing brace.
                            String ip = result.substring(result.indexOf("{"), result.indexOf("}") + 1);
                            if (!TextUtils.isEmpty(ip)) {

                                try {
                                    JSONObject ips = new JSONObject(ip);
                                    // Both cip and cname are required; a missing one skips to the
                                    // null callback.
                                    String cip = ips.getString("cip");
                                    String countryName = ips.getString("cname");
                                    // An empty country name is treated as a failure even if cip is
                                    // present.
                                    if (!TextUtils.isEmpty(countryName)) {

                                        try {
                                            // The same country name goes into both AppHelper
                                            // fields and, below, into the "admin" and "local"
                                            // prefs.
                                            AppHelper.contentSubtitle = countryName;
                                            AppHelper.contentTitle = countryName;

                                            // The comparison ignores case, so "united states" also
                                            // triggers the temperature setting call.
                                            if ("United States".equalsIgnoreCase(countryName)) {
                                                WeatherSettings.setTemperatureBoolean(EasyController.getInstance(),false,true);
                                            }

                                            try {
                                                Analytics.logEvent("getNetIpAdress",
                                                        "name",countryName);
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            // The country is committed to prefs before setCountry
                                            // runs. Errors in any of these steps are printed, and
                                            // the IP is still reported.
                                            EasyController.getInstance().prefsEditor.putString("admin", AppHelper.contentTitle);
                                            EasyController.getInstance().prefsEditor.commit();

                                            EasyController.getInstance().prefsEditor.putString("local", AppHelper.contentSubtitle);
                                            EasyController.getInstance().prefsEditor.commit();

                                            //记录country
                                            setCountry(countryName);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }

                                        if (callback != null) {
                                            callback.onResult(cip);
                                        }
                                        // Returning here keeps the success path from also reaching
                                        // the null callback at the end.
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // Reached after any parse failure or an empty country name, so the caller
                        // always gets exactly one answer from onSuccess.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // The callback's own exceptions are caught here too, so they don't
                        // propagate from the failure handler.
                        try {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same lookup and parsing as getNetIpAdressNew, and it writes the same AppHelper fields and
     * prefs. It doesn't call setCountry, and it requires a non-null callback because every path
     * calls it directly.
     */
    public static void getNetIpAdress(Context context, final Callback callback) {
        HttpUtils ajaxTool = new HttpUtils();
        ajaxTool.configResponseTextCharset("UTF-8");
        ajaxTool.send(HttpRequest.HttpMethod.GET, ipLookupUrl,
                null, new RequestCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo response) {

                        try {
                            String result = (String) response.result;
                            // Same brace extraction as getNetIpAdressNew: from the first '{'
                            // through the first '}', failing into the null callback when no '{' is
                            // present.
                            String ip = result.substring(result.indexOf("{"), result.indexOf("}") + 1);
                            if (!TextUtils.isEmpty(ip)) {

                                try {
                                    JSONObject ips = new JSONObject(ip);
                                    String cip = ips.getString("cip");
                                    String countryName = ips.getString("cname");
                                    if (!TextUtils.isEmpty(countryName)) {

                                        try {
                                            AppHelper.contentSubtitle = countryName;
                                            AppHelper.contentTitle = countryName;

                                            if ("United States".equalsIgnoreCase(countryName)) {
                                                WeatherSettings.setTemperatureBoolean(EasyController.getInstance(),false,true);
                                            }

                                            try {
                                                Analytics.logEvent("getNetIpAdress",
                                                        "name",countryName);
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            EasyController.getInstance().prefsEditor.putString("admin", AppHelper.contentTitle);
                                            EasyController.getInstance().prefsEditor.commit();

                                            EasyController.getInstance().prefsEditor.putString("local", AppHelper.contentSubtitle);
                                            EasyController.getInstance().prefsEditor.commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }

                                        // The IP is reported even if storing the country threw.
                                        callback.onResult(cip);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Every parse failure, including an empty country name, ends here with
                        // null.
                        callback.onResult(null);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // locate treats this null as a failed City.
                        callback.onResult(null);
                    }
                });
    }

    /**
     * Stores countryName under "COUNTRY" only if its encrypted form appears among the known
     * country-server names. Otherwise it leaves the pref untouched, and any error is printed and
     * swallowed.
     */
    public static void setCountry(String countryName) {
        try {
            // The name is encrypted first so it can be compared with the stored names in their
            // stored form.
            String encrypt = AesEncodeUtil.testEncrypt(countryName);
            // The list is read from the "SLMap" pref. When that is absent, the default comes from
            // JniUtils.getCountryServer, and either way it is parsed as CountryServers JSON.
            String asString = EasyController.getInstance().prefs.getString("SLMap", JniUtils.getCountryServer());
            CountryServers countryServers = JsonUtil.fromJson(asString, CountryServers.class);
            boolean isName = false;
            // the stored country list holds encrypted names
            for (CountryServer server : countryServers.getItems()) {
                // The loop doesn't stop at a match; every item is compared. Only an exact match of
                // the encrypted strings counts.
                if (server.getName().equals(encrypt)) {
                    isName = true;
                }
            }

            // A name with no match leaves any earlier COUNTRY value in place.
            if (isName) {
                EasyController.getInstance().prefsEditor.putString("COUNTRY", countryName);
                EasyController.getInstance().prefsEditor.commit();
            }

        } catch (Exception e) {
            // A parse failure, null list or encryption error is printed and leaves COUNTRY
            // unchanged.
            e.printStackTrace();
        }

    }


}
