/*
 * Holds the plain data classes for one city's weather: the city, its current conditions, and its
 * daily and hourly forecasts. Beans are linked by the city key: GridWeatherFragment looks up a
 * city's CurrentConditions by City.key. Temperatures come in both scales, so the display can
 * follow the user's Celsius setting without another request.
 */
package com.common.tool.weather;

import java.util.ArrayList;

/**
 * The weather beans of one city, filled from the weather services by AccuWeatherMethod and kept
 * as Gson JSON in the preferences.
 */
public class CityWeather {

    /** Days in the daily forecast (the "5day" of the forecast path). */
    public static int day_number = 5;
    /** Hours in the hourly forecast (the "12hour" of the forecast path). */
    public static int hour_number = 12;

    public static class City {
        /**
         * Used as the map key that links this city to its CurrentConditions.
         */
        public String key;
        public String name;
        public String englishName;
        /** The located city, always first in the list. */
        public boolean local;
        public boolean success;
    }

    public static class CurrentConditions {
        public String key;
        /**
         * Set per bean, so one city can have current conditions while its forecasts failed.
         */
        public boolean success;
        public String description;
        public int icon;
        public String url;
        /**
         * The setting picks this or temperatureF; GridWeatherFragment shows "21°" for a
         * temperatureC of 21 when Celsius is on.
         */
        public int temperatureC;
        public int temperatureF;
        public int feel_temperatureC;
        public int feel_temperatureF;
        public int relative_humidity;
        public int UVIndex;
        public String UVIndexText;
        public String wind_direction_local;
        public String wind_direction_english;
        public int wind_speed_metric;
        public int wind_speed_imperial;
        public int Pressure_value_metric;
        public int Pressure_value_imperial;
    }

    public static class Day {
        /** The scale of high and low, "C" or "F". */
        public String units;
        public int high;
        public int low;
        public int icon;
        public String description;
        public String url;
    }

    public static class Forecasts {
        public String key;
        public boolean success;
        /**
         * Starts as an empty list, so readers can loop over it before any day is added.
         */
        public ArrayList<Day> days = new ArrayList<Day>();
    }

    public static class Hour {
        public String DateTime;
        public int WeatherIcon;
        public int TemperatureC;
        public int TemperatureF;
        public String url;
    }

    public static class HourForecasts {
        public String key;
        public boolean success;
        /**
         * Unlike days, this starts null until a list is assigned.
         */
        public ArrayList<Hour> hours;
    }
}
