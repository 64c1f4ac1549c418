/*
 * Pins the rules the weather screens depend on: Celsius and Fahrenheit conversion, the 16-point
 * wind compass, and OpenWeather icon codes mapped to drawables. It also drives AccuWeatherMethod
 * against the content server, whose REQUESTS list shows which paths were fetched. The fetch tests
 * check both that a result reaches the callback and whether the network was used. Unparseable
 * replies must not be cached, so a later call to a working source fetches again and succeeds.
 */
package com.common.tool.weather;

import static com.common.tool.music.MusicTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.data.app.EasyController;
import com.common.tool.weather.bean.CurrentWeather;
import com.fenvilin.love_edge8.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import midevia.com.shipin.bean.WeSeBean;
import stubserver.ContentServer;

/** The rules the weather screens rest on: unit conversions, wind labels, icon codes, sources and cache. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    /** Before the application starts, so it points the weather services at the content server. */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void temperaturesConvertToTheNearestDegree() {
        // Results are rounded to the nearest degree: 21 °C is 69.8 °F, giving 70, and 0 °F is
        // -17.8 °C, giving -18.
        assertEquals(70, WeatherUtils.c2f(21));
        assertEquals(0, WeatherUtils.c2f(-18));
        assertEquals(-18, WeatherUtils.f2c(0));
        assertEquals(9, WeatherUtils.f2c(48));
        // -20 °C is exactly -4 °F and back, so the round trip loses nothing.
        assertEquals(-20, WeatherUtils.f2c(WeatherUtils.c2f(-20)));
    }

    private static String label(double degrees) {
        CurrentWeather.WindBean wind = new CurrentWeather.WindBean();
        wind.setDeg(degrees);
        return wind.getDegStr();
    }

    @Test
    public void windDirectionsHaveSixteenPoints() {
        String[] points = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        for (int i = 0; i < 16; i++) {
            // Points are 22.5° apart, so each sector reaches 11.25° either side of its point; each
            // probe sits 10° clockwise of point i, for example i = 15 gives 347.5°, NNW.
            assertEquals(points[i], label(i * 22.5 + 10));
        }
        assertEquals("S", label(180));
        assertEquals("N", label(0));
    }

    @Test
    public void openWeatherIconsMapToTheirWeather() {
        CurrentWeather.WeatherBean weather = new CurrentWeather.WeatherBean();
        weather.setIcon("10d");
        assertEquals(R.drawable.weather_rain, WeatherUtils.code2resource(weather.getIconInt()));
        weather.setIcon("50n");
        assertEquals(R.drawable.weather_fog, WeatherUtils.code2resource(weather.getIconInt()));
    }

    @Test
    public void cityUnknownToOpenWeatherMapFallsBackToAccuWeatherAndIsCached() throws Exception {
        // Cleared first so that only the requests made by this test are checked.
        ContentServer.REQUESTS.clear();
        List<CityWeather.CurrentConditions> results = new ArrayList<>();
        AccuWeatherMethod.getCurrentConditions(EasyController.getInstance(), "Lutetia", "1002",
                obj -> results.add((CityWeather.CurrentConditions) obj));
        await(() -> !results.isEmpty());
        assertTrue(results.get(0).success);
        assertEquals("Moderate", results.get(0).UVIndexText);
        assertEquals("E", results.get(0).wind_direction_english);
        assertEquals(66, results.get(0).temperatureF);
        assertTrue(ContentServer.REQUESTS.toString(), ContentServer.REQUESTS.stream()
                .anyMatch(r -> r.startsWith("/accuweather.com/currentconditions/v1/1002.json")));

        // Counts the requests naming this city before the second call; an unchanged count
        // afterwards shows the second answer came from the cache.
        long requests = ContentServer.REQUESTS.stream().filter(r -> r.contains("1002") || r.contains("Lutetia")).count();
        AccuWeatherMethod.getCurrentConditions(EasyController.getInstance(), "Lutetia", "1002",
                obj -> results.add((CityWeather.CurrentConditions) obj));
        // No wait precedes this check, so the cached answer reaches the callback before
        // getCurrentConditions returns.
        assertEquals(2, results.size());
        // 19 °C agrees with the first reply's 66 °F: (66 - 32) × 5/9 ≈ 18.9.
        assertEquals(19, results.get(1).temperatureC);
        assertEquals(requests, ContentServer.REQUESTS.stream().filter(r -> r.contains("1002") || r.contains("Lutetia")).count());
    }

    /** Whether the top cities, a daily forecast and a reverse-geocoded city each came back. */
    private static List<Boolean> topCitiesForecastAndLocation() throws InterruptedException {
        EasyController app = EasyController.getInstance();
        // Three null slots, one per request; each callback fills its own slot, so the wait ends
        // only when all three have answered, in any order.
        List<Boolean> ok = new ArrayList<>(Arrays.asList(null, null, null));
        AccuWeatherMethod.getTopCityList(app, list -> ok.set(0, list != null));
        AccuWeatherMethod.getForecasts(app, "1002", forecasts -> ok.set(1, ((CityWeather.Forecasts) forecasts).success));
        AccuWeatherMethod.getCityKeyUseTitude(app, 48.85, 2.35, city -> ok.set(2, ((CityWeather.City) city).success));
        await(() -> !ok.contains(null));
        return ok;
    }

    @Test
    public void aReplyThatDoesNotParseIsNotCachedSoTheNextCallFetchesAgain() throws Exception {
        // Port 0 picks a free port; the server answers every path with status 200 and an HTML page
        // the weather parsers cannot read.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            byte[] page = "<html>Service busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        busy.start();
        EasyController app = EasyController.getInstance();
        List<WeSeBean> contentServer = app.weatherItems;
        try {
            app.weatherItems = Collections.singletonList(new WeSeBean("http://127.0.0.1:" + busy.getAddress().getPort() + "/", ""));
            // Every request must report failure, and the content server is restored in the finally
            // block even if this check fails.
            assertFalse(topCitiesForecastAndLocation().contains(true));
        } finally {
            app.weatherItems = contentServer;
            busy.stop(0);
        }
        // With the content server back, all three requests succeed, showing that the failed
        // replies were not cached.
        assertFalse(topCitiesForecastAndLocation().contains(false));
    }
}
