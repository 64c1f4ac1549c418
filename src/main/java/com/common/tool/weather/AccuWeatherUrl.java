/*
 * Builds request URLs for AccuWeather location, current-conditions and forecast endpoints. Each
 * builder picks one WeSeBean at random through getWeSeBean. It uses that same bean for both the
 * URL prefix and the API key, so one URL never mixes entries. A missing bean or empty field falls
 * back to a built-in prefix or AppHelper.key. Each built URL ends with the device locale's
 * language code.
 */
package com.common.tool.weather;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.data.app.EasyController;
import com.common.AppHelper;

import midevia.com.shipin.bean.WeSeBean;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

public class AccuWeatherUrl {
    public static String getTopCityListUrl(Context context) {
        String au = null;

        WeSeBean wes = getWeSeBean();
        // Locale.getLanguage() gives only the language code, such as "en", without a region.
        String country = context.getResources().getConfiguration().locale.getLanguage();
        au = getHead(wes) + "accuweather.com/locations/v1/topcities/50.json?apikey="
                + getKey(wes) + "&language=" + country;
        return au;

    }

    public static String getAutoCompleteUrl(Context context, String text) {
        String au = null;
        // Uri.encode escapes the typed text, so spaces or '&' cannot split the query.
        String q = "q=" + Uri.encode(text);
        WeSeBean wes = getWeSeBean();
        String lang = context.getResources().getConfiguration().locale.getLanguage();

        au = getHead(wes) + "accuweather.com/locations/v1/cities/autocomplete?" + q + "&apikey="
                + getKey(wes);


        au = au + "&language=" + lang;

        return au;
    }

    public static String getHead(WeSeBean wes) {
        String result = null;
        if (wes != null && !TextUtils.isEmpty(wes.getHead())) {
            result = AesEncodeUtil.testDecrypt(wes.getHead());
        } else result = "https://dataservice.";

        return result;
    }

    /**
     * A null bean or empty stored key takes the AppHelper.key fallback; otherwise the stored key
     * is decrypted.
     */
    public static String getKey(WeSeBean wes) {
        String result = null;
        if (wes != null && !TextUtils.isEmpty(wes.getKey())) {
            result = AesEncodeUtil.testDecrypt(wes.getKey());
        } else result = AppHelper.key;

        return result;
    }

    /**
     * 根据经纬度获取城市信息
     */
    public static String getJingWei(Context context, double latitude, double lontitude) {
        String au = null;

        // Coordinates use Java's default double text; for example, 39.9 and 116.4 give
        // q=39.9,116.4.
        String q = "q=" + latitude + "," + lontitude;
        WeSeBean wes = getWeSeBean();
        au = getHead(wes) + "accuweather.com/locations/v1/cities/geoposition/search.json?" + q + "&"
                + "apikey=" + getKey(wes);

        au = au + "&language=" + context.getResources().getConfiguration().locale.getLanguage();

        return au;

    }

    /**
     * A missing or empty list returns null, which sends getHead and getKey to their fallbacks.
     * Otherwise a random value modulo the size picks the entry, so consecutive calls may use
     * different entries.
     */
    public static WeSeBean getWeSeBean() {
        if (EasyController.getInstance().weatherItems == null || EasyController.getInstance().weatherItems.size() == 0)
            return null;

        int ss = Math.abs((new Random()).nextInt()) % (EasyController.getInstance().weatherItems.size());
        return EasyController.getInstance().weatherItems.get(ss);
    }

    public static String getIpToCityUrl(Context context, String ip) {
        String au = null;

        WeSeBean wes = getWeSeBean();
        String q = "q=" + ip;

        au = getHead(wes) + "accuweather.com/locations/v1/cities/ipaddress?" + q + "&apikey="
                + getKey(wes);

        au = au + "&language=" + context.getResources().getConfiguration().locale.getLanguage();

        return au;

    }

    /**
     * Builds the same endpoint and parameters as getAutoCompleteUrl.
     */
    public static String getKeyToCityUrl(Context context, String keyCity) {
        String au = null;

        WeSeBean wes = getWeSeBean();
        String q = "q=" + Uri.encode(keyCity);

        au = getHead(wes) + "accuweather.com/locations/v1/cities/autocomplete?" + q + "&apikey="
                + getKey(wes);

        au = au + "&language=" + context.getResources().getConfiguration().locale.getLanguage();

        return au;
    }

    public static String getForecastsUrl(Context context, String locationKey) {
        WeSeBean wes = getWeSeBean();
        // The day count comes from CityWeather.day_number; for example, 5 with key 123 gives
        // ".../daily/5day/123.json?".
        String url1 = "accuweather.com/forecasts/v1/daily/" + CityWeather.day_number + "day/KEY.json?";
        url1 = url1.replace("KEY", locationKey);
        String url = getHead(wes) + url1 + "apikey=" + getKey(wes);

        url = url + "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }

    public static String getLocationConditionsUrl(Context context, String locationKey) {
        WeSeBean wes = getWeSeBean();

        String url1 = "accuweather.com/currentconditions/v1/KEY.json?";
        url1 = url1.replace("KEY", locationKey);
        String url = getHead(wes) + url1 + "apikey=" + getKey(wes);

        // details=true is appended only for current conditions.
        url = url + "&language=" + context.getResources().getConfiguration().locale.getLanguage()
                + "&details=true";
        return url;
    }

    /**
     * 获取本机ip
     */
    public String getLocalIpAddress1() {
        // Returns the first non-loopback address whose text is IPv4. It returns null if none is
        // found or if listing interfaces throws SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipaddress)) {
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }


        return null;
    }

    public static String getHourForecastsUrl(Context context, String locationKey) {
        WeSeBean wes = getWeSeBean();
        // The hour count comes from CityWeather.hour_number, placed the same way as the daily
        // count.
        String url1 = "accuweather.com/forecasts/v1/hourly/" + CityWeather.hour_number + "hour/KEY.json?";
        url1 = url1.replace("KEY", locationKey);
        String url = getHead(wes) + url1 + "apikey=" + getKey(wes);

        url = url + "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }
}
