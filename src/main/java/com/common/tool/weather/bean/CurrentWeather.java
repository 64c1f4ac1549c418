/*
 * Holds one current-weather reading as a Serializable bean: top-level fields for a name, ids and
 * visibility, plus nested beans for clouds, coordinates, main readings, system data, wind and a
 * list of condition entries. Every field is private with a plain getter and setter, and the
 * getters return the stored objects and list themselves, so changes made through them affect this
 * instance. Two nested beans add derived views: WindBean turns a degree value into a compass
 * point, and WeatherBean turns an icon string into an integer code in the scheme that WeatherUtils
 * maps to drawables, effects, backgrounds and colors.
 */
package com.common.tool.weather.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Numeric fields, ids included, are stored as double, so an id of 800 is held as 800.0. Take care
 * when comparing or converting them to int.
 */
public class CurrentWeather implements Serializable {

    /**
     * The id stays 1 here and in every nested bean even when fields change. Java serialization
     * therefore reads a stream with a different field set without error, leaving fields missing
     * from the stream at 0.0 or null.
     */
    private static final long serialVersionUID = 1L;

    private String base;
    private CloudsBean clouds;
    private double cod;
    private CoordBean coord;
    private double dt;
    private double id;
    private MainBean main;
    private String name;
    private SysBean sys;
    private double visibility;
    /**
     * Nothing here requires the list to be non-null or non-empty, so a caller reading its first
     * entry has to check both first.
     */
    private List<WeatherBean> weather;
    private WindBean wind;

    public String getBase() {
        return base;
    }

    public CloudsBean getClouds() {
        return clouds;
    }

    public double getCod() {
        return cod;
    }

    public CoordBean getCoord() {
        return coord;
    }

    public double getDt() {
        return dt;
    }

    public double getId() {
        return id;
    }

    public MainBean getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public SysBean getSys() {
        return sys;
    }

    public double getVisibility() {
        return visibility;
    }

    public List<WeatherBean> getWeather() {
        return weather;
    }

    public WindBean getWind() {
        return wind;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setClouds(CloudsBean clouds) {
        this.clouds = clouds;
    }

    public void setCod(double cod) {
        this.cod = cod;
    }

    public void setCoord(CoordBean coord) {
        this.coord = coord;
    }

    public void setDt(double dt) {
        this.dt = dt;
    }

    public void setId(double id) {
        this.id = id;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSys(SysBean sys) {
        this.sys = sys;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setWeather(List<WeatherBean> weather) {
        this.weather = weather;
    }

    public void setWind(WindBean wind) {
        this.wind = wind;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static class CloudsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private double all;

        public double getAll() {
            return all;
        }

        public void setAll(double all) {
            this.all = all;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }

    public static class CoordBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private double lon;
        private double lat;

        public double getLon() {
            return lon;
        }

        public double getLat() {
            return lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }

    /**
     * Values are kept exactly as set, with no unit conversion. WeatherUtils.c2f and f2c take int,
     * so a temperature from here must be rounded or cast before it is passed to them.
     */
    public static class MainBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private double temp;
        private double pressure;
        private double humidity;
        private double temp_min;
        private double temp_max;

        public double getTemp() {
            return temp;
        }

        public double getPressure() {
            return pressure;
        }

        public double getHumidity() {
            return humidity;
        }

        public double getTemp_min() {
            return temp_min;
        }

        public double getTemp_max() {
            return temp_max;
        }

        public void setTemp(double temp) {
            this.temp = temp;
        }

        public void setPressure(double pressure) {
            this.pressure = pressure;
        }

        public void setHumidity(double humidity) {
            this.humidity = humidity;
        }

        public void setTemp_min(double temp_min) {
            this.temp_min = temp_min;
        }

        public void setTemp_max(double temp_max) {
            this.temp_max = temp_max;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }

    /**
     * Sunrise and sunset are stored as plain doubles. WeatherUtils.isDay does not use them; it
     * reads the device clock instead.
     */
    public static class SysBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private double type;
        private double id;
        private double message;
        private String country;
        private double sunrise;
        private double sunset;

        public double getType() {
            return type;
        }

        public double getId() {
            return id;
        }

        public double getMessage() {
            return message;
        }

        public String getCountry() {
            return country;
        }

        public double getSunrise() {
            return sunrise;
        }

        public double getSunset() {
            return sunset;
        }

        public void setType(double type) {
            this.type = type;
        }

        public void setId(double id) {
            this.id = id;
        }

        public void setMessage(double message) {
            this.message = message;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setSunrise(double sunrise) {
            this.sunrise = sunrise;
        }

        public void setSunset(double sunset) {
            this.sunset = sunset;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }

    public static class WindBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private double speed;
        private double deg;

        public double getDeg() {
            return deg;
        }

        /**
         * Splits the circle into 16 sectors of 22.5 degrees. Each test checks only an upper bound,
         * because earlier branches have already ruled out smaller values: 100 fails every bound
         * below 112.5 and returns E, and 350 returns NNW. NaN fails every comparison and so
         * returns N.
         */
        public String getDegStr() {
            // Negative values skip this first test but pass the next one, so they return NNE.
            // Values of 360 and above get no branch and reach the final N.
            if (0 <= deg && deg < 22.5) {
                return "N";
            } else if (deg < 45) {
                return "NNE";
            } else if (deg < 67.5) {
                return "NE";
            } else if (deg < 90) {
                return "ENE";
            } else if (deg < 112.5) {
                return "E";
            } else if (deg < 135) {
                return "ESE";
            } else if (deg < 157.5) {
                return "SE";
            } else if (deg < 180) {
                return "SSE";
            } else if (deg < 202.5) {
                return "S";
            } else if (deg < 225) {
                return "SSW";
            } else if (deg < 247.5) {
                return "SW";
            } else if (deg < 270) {
                return "WSW";
            } else if (deg < 292.5) {
                return "W";
            } else if (deg < 315) {
                return "WNW";
            } else if (deg < 337.5) {
                return "NW";
            } else if (deg < 360) {
                return "NNW";
            }
            return "N";
        }

        public double getSpeed() {
            return speed;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public void setDeg(double deg) {
            this.deg = deg;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }

    public static class WeatherBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private double id;
        private String main;
        private String description;
        private String icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Maps the icon string to a condition code for WeatherUtils, treating the d and n forms of
         * a prefix alike except for 02: 02d gives 6 (weather_partly_cloudy_day) and 02n gives 38
         * (weather_partly_cloudy_night). Traced through, 10d gives 18, which WeatherUtils maps to
         * the rain drawable, the Rain effect and background 2. A null icon makes the string switch
         * throw NullPointerException.
         */
        public int getIconInt() {
            switch (icon) {
                case "01d":
                case "01n":
                    // Code 30 is one that WeatherUtils resolves by the clock, so 01d and 01n show
                    // the same day or night drawable, chosen by the device hour rather than by the
                    // suffix.
                    return 30;
                case "02d":
                    return 6;
                case "02n":
                    return 38;
                case "03d":
                case "03n":
                    return 6;
                case "04d":
                case "04n":
                    return 7;
                case "09d":
                case "09n":
                    return 40;
                case "10d":
                case "10n":
                    return 18;
                case "11d":
                case "11n":
                    // Code 41 falls in WeatherUtils' thunderstorm drawable group, while code2Class
                    // gives it the Rain effect.
                    return 41;
                case "13d":
                case "13n":
                    return 44;
                case "50d":
                case "50n":
                    // Code 11 is WeatherUtils' fog.
                    return 11;
            }
            // Any unlisted string gives code 1, which resolves to the sunny drawable and, in
            // code2Color, to R.color.hb regardless of time.
            return 1;
        }

        public double getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(double id) {
            this.id = id;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }
}
