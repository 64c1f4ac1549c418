/*
 * Translates an integer weather condition code into the pieces the display needs: a drawable, an
 * effect class (Cloudy, Rain or Snow), a background index and a color resource. Each mapping is a
 * separate switch with its own fallback, so a code can have a case in one method and reach the
 * default in another. Codes 30 to 32 pick a day or night variant through isDay, which reads the
 * device clock on every call, so the same code can give different results at different hours. The
 * temperature helpers convert between Celsius and Fahrenheit with rounding, and t2s formats a
 * value with a unit suffix.
 */
package com.common.tool.weather;

import com.common.tool.weather.weathereffect.Cloudy;
import com.common.tool.weather.weathereffect.Rain;
import com.common.tool.weather.weathereffect.Snow;
import com.fenvilin.love_edge8.R;

import java.util.Calendar;

/**
 * 天气返回码对应的图标、颜色、背景、天气现象
 */
public class WeatherUtils {
    /**
     * Returns a drawable resource id. Codes with no case here, such as 9, 10, 27, 28 or any
     * negative number, fall to the sunny drawable at the end, whatever the time of day.
     */
    public static int code2resource(int code) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return R.drawable.weather_sunny;

            case 5:
                return R.drawable.weather_hazy_sunshine;

            case 6:
                return R.drawable.weather_partly_cloudy_day;

            case 7:
            case 8:
                return R.drawable.weather_cloudy;

            case 11:
                return R.drawable.weather_fog;

            case 12:
            case 13:
            case 14:
            case 39:
            case 40:
                return R.drawable.weather_rain;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                return R.drawable.weather_thunderstorm;

            case 18:
                return R.drawable.weather_rain;

            case 19:
            case 20:
            case 21:
            case 43:
                return R.drawable.weather_snow_rain_mix;

            case 22:
            case 23:
            case 24:
            case 44:
                return R.drawable.weather_snow;

            case 25:
                return R.drawable.weather_mixed_snow_and_sleet;

            case 26:
                return R.drawable.weather_mixed_rain_and_sleet;

            case 29:
                return R.drawable.weather_snow_rain_mix;

            case 30:
            case 31:
            case 32:
                // Only this group consults the clock, while 33 to 36 below always give the night
                // drawable. So code 31 at 22:00 and code 34 at noon both show weather_sunny_night.
                if (isDay()) {
                    return R.drawable.weather_sunny;
                }
                return R.drawable.weather_sunny_night;

            case 33:
            case 34:
            case 35:
            case 36:
                return R.drawable.weather_sunny_night;


            case 37:
                return R.drawable.weather_haze;

            case 38:
                return R.drawable.weather_partly_cloudy_night;
        }
        return R.drawable.weather_sunny;
    }

    /**
     * Returns a class rather than an instance, leaving the caller to create the effect. The
     * thunderstorm codes 15 to 17, 41 and 42 share Rain. Codes 19 to 25, 29, 43 and 44 share Snow,
     * while 26 gets Rain. Every other code, listed or not, gets Cloudy.
     */
    public static Class<?> code2Class(int code) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return Cloudy.class;

            case 5:
                return Cloudy.class;

            case 6:
                return Cloudy.class;

            case 7:
            case 8:
                return Cloudy.class;

            case 9:
                return Cloudy.class;

            case 10:
                return Cloudy.class;

            case 11:
                return Cloudy.class;

            case 12:
            case 13:
            case 14:
            case 39:
            case 40:
                return Rain.class;
            case 15:
            case 16:
            case 41:
            case 42:
                return Rain.class;
            case 17:
                return Rain.class;

            case 18:
                return Rain.class;

            case 19:
            case 20:
            case 43:
                return Snow.class;

            case 21:
                return Snow.class;

            case 22:
            case 23:
            case 24:
            case 44:
                return Snow.class;

            case 25:
                return Snow.class;

            case 26:
                return Rain.class;

            case 28:
                return Cloudy.class;

            case 29:
                return Snow.class;

            case 30:
            case 31:
            case 32:
                if (isDay()) {
                    return Cloudy.class;
                }
                return Cloudy.class;

            case 33:
            case 34:
            case 35:
            case 36:
                return Cloudy.class;


            case 37:
                return Cloudy.class;

            case 38:
                return Cloudy.class;
        }
        return Cloudy.class;
    }


    /**
     * Returns a plain index rather than a resource id, so its meaning lies with the caller. The
     * values used are 0, 1, 2, 4, 6, 7, 8 and 10, and any code without a case, such as 27 or 45,
     * yields 0. Unlike the other mappings, this one never checks the time of day.
     */
    public static int code2background(int code) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return 0;

            case 5:
            case 37:
                return 1;

            case 6:
            case 7:
            case 8:
                return 6;

            case 9:
                return 0;

            case 10:
                return 0;

            case 11:
                return 8;

            case 12:
            case 13:
            case 14:
            case 39:
            case 40:
                return 2;
            case 15:
            case 16:
            case 41:
            case 42:
                return 10;
            case 17:
                return 10;

            case 18:
            case 26:
                return 2;

            case 19:
            case 20:
            case 21:
            case 43:
                return 2;

            case 22:
            case 23:
            case 24:
            case 44:
            case 25:
            case 29:
                return 4;

            case 28:
                return 0;

            case 30:
            case 31:
            case 32:
                return 0;

            case 33:
            case 34:
            case 35:
            case 36:
                return 0;

            case 38:
                return 7;
        }
        return 0;
    }

    /**
     * Code 0 has no case here, unlike in code2resource, so it reaches the time-based fallback: at
     * 14:00 it returns R.color.hb and at 21:00 R.color.h8. The same fallback covers every unlisted
     * code.
     */
    public static int code2Color(int code) {
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
                return R.color.hb;

            case 5:
                return R.color.h7;

            case 6:
            case 7:
            case 8:
                return R.color.h9;

            case 11:
                return R.color.h7;

            case 12:
            case 13:
            case 14:
            case 39:
            case 40:
                return R.color.h9;
            case 15:
            case 16:
            case 41:
            case 42:
                return R.color.h9;
            case 17:
                return R.color.h9;

            case 18:
                return R.color.h9;

            case 19:
            case 20:
            case 21:
            case 43:
                return R.color.h9;

            case 22:
            case 23:
            case 24:
            case 44:
                return R.color.h9;

            case 25:
                return R.color.h9;

            case 26:
                return R.color.h9;

            case 29:
                return R.color.h9;

            case 30:
            case 31:
            case 32:
                if (isDay()) {
                    return R.color.hb;

                }
                return R.color.h8;

            case 33:
            case 34:
            case 35:
            case 36:
                return R.color.h8;


            case 37:
                return R.color.h7;

            case 38:
                return R.color.h9;
        }
        if (isDay()) {
            return R.color.hb;

        } else {
            return R.color.h8;

        }
    }

    /**
     * 判断当前时间是不是白天
     */
    public static boolean isDay() {
        // Reads the hour from a Calendar for the default time zone on each call. Day runs from
        // 6:00 through 18:59, so 5:59 and 19:00 both count as night.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 19;
    }

    /**
     * Rounds to the nearest degree, for example 21 gives 69.8 and returns 70, and -18 gives -0.4
     * and returns 0.
     */
    public static int c2f(int c) {
        return Math.round(c * 1.8f + 32);
    }

    /**
     * Converting back does not always restore the input: 33 gives 0.56 and becomes 1, and c2f(1)
     * gives 33.8 and returns 34.
     */
    public static int f2c(int f) {
        // Rounds as well: 70 gives 21.1 and becomes 21, 0 gives -17.8 and becomes -18.
        return Math.round((f - 32) / 1.8f);
    }


    /**
     * Appends the number with no separator, then one of two fixed suffixes chosen by tempUnit. The
     * number is written as given, so a caller wanting the other scale must convert with c2f or f2c
     * first.
     */
    public static String t2s(int temp, boolean tempUnit) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(temp);
        if (tempUnit) {
            stringBuilder.append("??");
        } else {
            stringBuilder.append("?H");
        }
        return stringBuilder.toString();
    }
}
