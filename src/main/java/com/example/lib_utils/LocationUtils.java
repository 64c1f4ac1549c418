package com.example.lib_utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    /**
     * 定位管理器
     */
    private static LocationManager locationManager;

    /**
     * 当前的位置
     */
    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    /**
     * 网络定位或 Gps 是否打开
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either provider being enabled counts. Any error, including a missing service,
            // reports false.
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取国家名字
     *
     * @param context   Context
     * @param latitude  纬度
     * @param longitude 经度
     * @return 返回国家名字
     */
    public static String getCountryName(Context context, double latitude, double longitude) {
        Address address = reverseGeocode(context, latitude, longitude);
        // "unknown" is used only when geocoding finds nothing; a found address can still return a
        // null country name.
        return null == address ? "unknown" : address.getCountryName();
    }

    /**
     * 获取城市名字
     *
     * @param context   Context
     * @param latitude  纬度
     * @param longitude 经度
     * @return 返回城市名字
     */
    public static String getLocality(Context context, double latitude, double longitude) {
        Address address = reverseGeocode(context, latitude, longitude);
        return null == address ? "unknown" : address.getLocality();
    }

    /**
     * 请求最后一次的位置信息
     */
    public static boolean requestLastLocation(Context context, LocationCallback callback) {
        // Returns false without a callback or with location disabled. True does not mean the
        // callback ran.
        if (callback == null) {
            return false;
        }

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!isLocationEnabled(context)) {
            return false;
        }

        String bestAvaiableProvider = locationManager.getBestProvider(createCriteria(), true);
        // Requires location permission, otherwise a SecurityException is thrown. When no last fix
        // exists the callback is never called.
        Location lastKnownLocation = locationManager.getLastKnownLocation(bestAvaiableProvider);
        if (lastKnownLocation != null) {
            // The callback runs synchronously on the calling thread.
            callback.onLocationResult(lastKnownLocation);
        }

        return true;
    }

    /**
     * 创建 Criteria 对象
     *
     * @return Criteria
     */
    private static Criteria createCriteria() {
        // Low accuracy, low power and no cost favour cheap providers over precise ones.
        Criteria criteria = new Criteria();
        //设置定位精确度    Criteria.ACCURACY_COARSE比较粗略   Criteria.ACCURACY_HIGH比较精细
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        //设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }


    /**
     * reverseGeocode takes latitude &amp; longitude and tries to figure out what the
     * address of that position is.
     *
     * @param latitude  {@code double}: The decimal latitude coordinate of the position
     *                  to convert to an address.
     * @param longitude {@code double}: The decimal longitude coordinate of the position
     *                  to convert to an address.
     * @return {@link Address}: An {@link Address} object if one is
     * available from taking the coordinates and reverse geocoding them
     * by calling {@link Geocoder#getFromLocation(double,
     * double, int)}. Null is returned if nothing is found.
     */
    public static Address reverseGeocode(Context context, double latitude,
                                         double longitude) {
        List<Address> addresses;
        Geocoder geocoder;

        // Locale.ENGLISH makes place names come back in English regardless of the device language.
        geocoder = new Geocoder(context, Locale.ENGLISH);

        try {
            // This lookup blocks and may use the network, so call it off the main thread. Latitude
            // outside -90..90 or longitude outside -180..180 throws IllegalArgumentException,
            // which is not caught here.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0)
                return addresses.get(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
