/*
 * Holds one forecast response as a list of timed entries, each with its main readings and weather
 * descriptions. Both beans are Serializable with a fixed version id, so Java serialization keeps a
 * stored instance readable as long as the fields stay the same.
 */
package com.common.tool.weather.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holder for one forecast response: a list of three-hourly entries. The field names match the keys
 * of the response; an entry's "main" and "weather" have the shapes of the current-weather ones.
 */
public class ForcastBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /** "yyyy-MM-dd HH:mm:ss" */
        private String dt_txt;
        private CurrentWeather.MainBean main;
        /**
         * A list, because one entry can carry more than one weather description.
         */
        private List<CurrentWeather.WeatherBean> weather;

        public String getDt_txt() {
            return dt_txt;
        }

        public CurrentWeather.MainBean getMain() {
            return main;
        }

        public List<CurrentWeather.WeatherBean> getWeather() {
            return weather;
        }
    }
}
