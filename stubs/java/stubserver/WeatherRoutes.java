package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the weather services: AccuWeather (locations, current conditions, daily and hourly
 * forecasts), OpenWeatherMap (current weather and forecast by city name) and the IP lookup. The
 * app reaches them through its replaceable heads, so a request path starts with the service's host
 * name ("/accuweather.com/...", "/openweathermap.org/...", ".../cityjson"). Every answer is built
 * from the cities in stubs/data/weather/cities.json (temperatures in °C, wind in km/h), in the
 * shapes and units each service uses.
 */
class WeatherRoutes implements ContentServer.Route {

    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final Pattern TOP = Pattern.compile("/accuweather\\.com/locations/v1/topcities/(\\d+)\\.json");
    private static final Pattern CONDITIONS = Pattern.compile("/accuweather\\.com/currentconditions/v1/([^/]+)\\.json");
    private static final Pattern DAILY = Pattern.compile("/accuweather\\.com/forecasts/v1/daily/(\\d+)day/([^/]+)\\.json");
    private static final Pattern HOURLY = Pattern.compile("/accuweather\\.com/forecasts/v1/hourly/(\\d+)hour/([^/]+)\\.json");

    @Override
    public boolean handle(ContentServer.Request request) throws IOException {
        String path = request.path;
        if (!path.startsWith("/accuweather.com/") && !path.startsWith("/openweathermap.org/") && !path.endsWith("/cityjson")) {
            return false;
        }
        JsonObject data = JsonParser.parseString(ContentServer.read("weather/cities.json")).getAsJsonObject();
        JsonArray cities = data.getAsJsonArray("cities");
        String q = request.query.getOrDefault("q", "");
        Matcher m;
        if ((m = TOP.matcher(path)).matches()) {
            JsonArray list = new JsonArray();
            // Any count in the path is accepted and gives that many leading cities (at most all of
            // them). AccuWeather serves top cities only for a few fixed group sizes.
            for (int i = 0; i < cities.size() && i < Integer.parseInt(m.group(1)); i++) {
                list.add(location(cities.get(i).getAsJsonObject()));
            }
            request.json(list.toString());
        } else if (path.equals("/accuweather.com/locations/v1/cities/autocomplete")) {
            JsonArray list = new JsonArray();
            for (JsonElement city : cities) {
                if (!q.isEmpty() && name(city).toLowerCase(Locale.ROOT).startsWith(q.toLowerCase(Locale.ROOT))) {
                    list.add(location(city.getAsJsonObject()));
                }
            }
            request.json(list.toString());
        } else if (path.equals("/accuweather.com/locations/v1/cities/ipaddress")) {
            JsonElement key = data.getAsJsonObject("ips").get(q);
            JsonObject city = key == null ? null : byKey(cities, key.getAsString());
            answer(request, city == null ? null : location(city));
        } else if (path.equals("/accuweather.com/locations/v1/cities/geoposition/search.json")) {
            String[] position = q.split(",");
            // The nearest city is chosen by the squared difference in degrees, with no distance
            // limit, so any point maps to some city. AccuWeather instead looks up the location
            // that contains the point.
            answer(request, location(nearest(cities, Double.parseDouble(position[0]), Double.parseDouble(position[1]))));
        } else if ((m = CONDITIONS.matcher(path)).matches()) {
            JsonObject city = byKey(cities, m.group(1));
            answer(request, city == null ? null : array(conditions(city)));
        } else if ((m = DAILY.matcher(path)).matches()) {
            JsonObject city = byKey(cities, m.group(2));
            answer(request, city == null ? null : daily(city, Integer.parseInt(m.group(1))));
        } else if ((m = HOURLY.matcher(path)).matches()) {
            JsonObject city = byKey(cities, m.group(2));
            answer(request, city == null ? null : hourly(city, Integer.parseInt(m.group(1))));
        } else if (path.equals("/openweathermap.org/data/2.5/weather")) {
            JsonObject city = byName(cities, q);
            // An unknown city gets the AccuWeather-style 404 body {"Code":"NotFound"}, not
            // OpenWeatherMap's own 404 answer, which carries "cod" and "message" fields.
            answer(request, city == null ? null : currentWeather(city));
        } else if (path.equals("/openweathermap.org/data/2.5/forecast")) {
            JsonObject city = byName(cities, q);
            answer(request, city == null ? null : forecast(city));
        } else if (path.endsWith("/cityjson")) {
            String ip = request.exchange.getRemoteAddress().getAddress().getHostAddress();
            JsonElement key = data.getAsJsonObject("ips").get(ip);
            JsonObject city = key == null ? null : byKey(cities, key.getAsString());
            JsonObject info = new JsonObject();
            info.addProperty("cip", ip);
            info.addProperty("cname", city == null ? "" : city.get("country").getAsString());
            byte[] body = ("var returnCitySN = " + info + ";").getBytes(StandardCharsets.UTF_8);
            request.reply(200, "text/javascript; charset=utf-8", body);
        } else {
            answer(request, null);
        }
        return true;
    }

    private static void answer(ContentServer.Request request, JsonElement body) throws IOException {
        if (body == null) {
            request.reply(404, "application/json", "{\"Code\":\"NotFound\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            request.json(body.toString());
        }
    }

    private static String name(JsonElement city) {
        return city.getAsJsonObject().get("name").getAsString();
    }

    private static JsonObject byKey(JsonArray cities, String key) {
        for (JsonElement city : cities) {
            if (city.getAsJsonObject().get("key").getAsString().equals(key)) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byName(JsonArray cities, String name) {
        for (JsonElement city : cities) {
            if (name(city).equalsIgnoreCase(name.trim())) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject nearest(JsonArray cities, double lat, double lon) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            double dLat = city.get("lat").getAsDouble() - lat;
            double dLon = city.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = city;
            }
        }
        return best;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static double fahrenheit(double celsius) {
        return Math.round((celsius * 1.8 + 32) * 10) / 10.0;
    }

    private static JsonObject value(double value, String unit) {
        JsonObject o = new JsonObject();
        o.addProperty("Value", value);
        o.addProperty("Unit", unit);
        return o;
    }

    private static JsonObject metricImperial(double metric, String metricUnit, double imperial, String imperialUnit) {
        JsonObject o = new JsonObject();
        o.add("Metric", value(metric, metricUnit));
        o.add("Imperial", value(imperial, imperialUnit));
        return o;
    }

    private static String link(JsonObject city) {
        return "http://m.accuweather.com/en/" + city.get("key").getAsString();
    }

    private static JsonObject location(JsonObject city) {
        JsonObject o = new JsonObject();
        o.addProperty("Key", city.get("key").getAsString());
        o.addProperty("LocalizedName", city.get("name").getAsString());
        o.addProperty("EnglishName", city.get("name").getAsString());
        return o;
    }

    private static JsonObject conditions(JsonObject city) {
        double c = city.get("tempC").getAsDouble();
        double feel = city.get("feelC").getAsDouble();
        double kmh = city.get("windKmh").getAsDouble();
        double mb = city.get("pressureMb").getAsDouble();
        String direction = COMPASS[(int) Math.round(city.get("windDeg").getAsDouble() / 22.5) % 16];
        JsonObject o = new JsonObject();
        o.addProperty("WeatherText", city.get("text").getAsString());
        o.addProperty("WeatherIcon", city.get("icon").getAsInt());
        o.add("Temperature", metricImperial(c, "C", fahrenheit(c), "F"));
        o.add("RealFeelTemperatureShade", metricImperial(feel, "C", fahrenheit(feel), "F"));
        o.addProperty("RelativeHumidity", city.get("humidity").getAsInt());
        o.addProperty("UVIndex", city.get("uv").getAsInt());
        o.addProperty("UVIndexText", city.get("uvText").getAsString());
        JsonObject wind = new JsonObject();
        JsonObject dir = new JsonObject();
        dir.addProperty("Degrees", city.get("windDeg").getAsInt());
        dir.addProperty("Localized", direction);
        dir.addProperty("English", direction);
        wind.add("Direction", dir);
        wind.add("Speed", metricImperial(kmh, "km/h", Math.round(kmh * 0.621371 * 10) / 10.0, "mi/h"));
        o.add("Wind", wind);
        o.add("Pressure", metricImperial(mb, "mb", Math.round(mb * 0.02953 * 100) / 100.0, "inHg"));
        o.addProperty("MobileLink", link(city));
        return o;
    }

    /** The daily forecast, in °F as the service gives it without metric=true. */
    private static JsonObject daily(JsonObject city, int count) {
        JsonArray days = new JsonArray();
        JsonArray source = city.getAsJsonArray("days");
        for (int i = 0; i < count && i < source.size(); i++) {
            JsonObject day = source.get(i).getAsJsonObject();
            JsonObject temperature = new JsonObject();
            temperature.add("Maximum", value(fahrenheit(day.get("highC").getAsDouble()), "F"));
            temperature.add("Minimum", value(fahrenheit(day.get("lowC").getAsDouble()), "F"));
            JsonObject half = new JsonObject();
            half.addProperty("Icon", day.get("icon").getAsInt());
            half.addProperty("IconPhrase", day.get("phrase").getAsString());
            JsonObject o = new JsonObject();
            o.add("Temperature", temperature);
            o.add("Day", half);
            // Night reuses the Day object, so both halves of a day carry the same icon and phrase,
            // unlike AccuWeather, which gives each night its own icon and phrase.
            o.add("Night", half);
            o.addProperty("MobileLink", link(city));
            days.add(o);
        }
        // Only DailyForecasts is returned, whereas AccuWeather's daily answer also has a Headline
        // object and gives each day its Date. Code that reads those fields gets nothing from this
        // stub.
        JsonObject o = new JsonObject();
        o.add("DailyForecasts", days);
        return o;
    }

    /** The hourly forecast from the next full hour, in °F. */
    private static JsonArray hourly(JsonObject city, int count) {
        JsonArray hours = new JsonArray();
        JsonArray source = city.getAsJsonArray("hours");
        ZonedDateTime start = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS).plusHours(1);
        for (int i = 0; i < count && i < source.size(); i++) {
            JsonObject hour = source.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            // Times are written with the UTC offset (for example 14:00Z). AccuWeather writes each
            // hour in the location's own local offset.
            o.addProperty("DateTime", start.plusHours(i).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            o.addProperty("WeatherIcon", hour.get("icon").getAsInt());
            o.add("Temperature", value(fahrenheit(hour.get("c").getAsDouble()), "F"));
            o.addProperty("MobileLink", link(city));
            hours.add(o);
        }
        return hours;
    }

    private static double kelvin(double celsius) {
        return Math.round((celsius + 273.15) * 100) / 100.0;
    }

    private static JsonArray owmWeather(String icon, String description) {
        JsonObject weather = new JsonObject();
        weather.addProperty("description", description);
        weather.addProperty("icon", icon);
        return array(weather);
    }

    /** OpenWeatherMap current weather: kelvin, wind in m/s. */
    private static JsonObject currentWeather(JsonObject city) {
        JsonObject main = new JsonObject();
        main.addProperty("temp", kelvin(city.get("tempC").getAsDouble()));
        main.addProperty("pressure", city.get("pressureMb").getAsInt());
        main.addProperty("humidity", city.get("humidity").getAsInt());
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", Math.round(city.get("windKmh").getAsDouble() / 3.6 * 10) / 10.0);
        wind.addProperty("deg", city.get("windDeg").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("name", city.get("name").getAsString());
        o.add("main", main);
        o.add("wind", wind);
        o.add("weather", owmWeather(city.get("owmIcon").getAsString(), city.get("owmDescription").getAsString()));
        return o;
    }

    /** OpenWeatherMap forecast: 40 three-hourly entries from the next three-hour mark, in kelvin. */
    private static JsonObject forecast(JsonObject city) {
        JsonArray source = city.getAsJsonArray("hours");
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime start = now.plusHours(3 - now.getHour() % 3);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        JsonArray list = new JsonArray();
        for (int i = 0; i < 40; i++) {
            // When a city has fewer than 40 hours, the list repeats them from the start. With 8
            // hours, entry 8 reuses hour 0, so the forecast cycles, which OpenWeatherMap's real
            // forecast does not.
            JsonObject hour = source.get(i % source.size()).getAsJsonObject();
            JsonObject main = new JsonObject();
            main.addProperty("temp", kelvin(hour.get("c").getAsDouble()));
            JsonObject o = new JsonObject();
            o.addProperty("dt_txt", start.plusHours(3L * i).format(format));
            o.add("main", main);
            // Every entry takes the city's single owmDescription, so all 40 share one description.
            // OpenWeatherMap gives each entry the description of its own weather.
            o.add("weather", owmWeather(hour.get("owm").getAsString(), city.get("owmDescription").getAsString()));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }
}
