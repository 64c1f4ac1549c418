/*
 * Links the cities screen to the edge panel. A seeded Paris is marked for the edge from its page,
 * and the edge screen is configured to show only the weather panel. The panel's labels must then
 * carry Paris's figures from the content server. Paris's data has to be loaded before the mark is
 * tapped, and the edge preferences must be committed before EdgeActivity is built.
 */
package com.common.tool.weather;

import static com.common.tool.music.MusicTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.common.data.app.EasyController;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.edge8.ui.WeatherLayout;
import com.fenvilin.love_edge8.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContentServer;

/** The edge weather panel shows the snapshot of the city chosen with "show on edge". */
@RunWith(RobolectricTestRunner.class)
public class WeatherEdgeTest {

    /** Before the application starts, so it points the weather services at the content server. */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void edgePanelShowsTheCityChosenForTheEdge() throws Exception {
        EasyController.getInstance().getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE).edit()
                .putString("weather.keys", "1002").putString("1002", "Paris").putString("1002english", "Paris").commit();
        CitiesWeatherActivity cities = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        WeatherModel model = cities.getModel();
        // The test waits for both the current conditions and the forecast under key 1002, so the
        // page is complete when it is marked.
        await(() -> model.getCurrentCitiesConditions().containsKey("1002") && model.getForecasts().containsKey("1002"));
        ViewPager pages = (ViewPager) cities.findViewById(R.id.abx);
        // Paris's page is at index 1; selecting it and idling attaches its view before the search
        // below.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if ("Paris".equals(((TextView) page.findViewById(R.id.fy)).getText().toString())) {
                // R.id.a5w is the show-on-edge control of the page whose R.id.fy reads Paris.
                page.findViewById(R.id.a5w).performClick();
            }
        }

        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        String[] keys = {"support_people_edge", "support_app_edge", "support_tool_edge", "support_weather_edge",
                "support_splanner_edge", "support_music_edge", "support_entertainment_edge", "support_control_edge"};
        for (int i = 0; i < keys.length; i++) {
            // Only index 3, support_weather_edge, is switched on, and each panel keeps its index
            // as its order, so the edge pager holds just the weather panel.
            editor.putBoolean(keys[i], i == 3).putInt("edge_order_" + i, i);
        }
        editor.putBoolean("support_wallpaper_transparent", true).commit();
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        WeatherEdge panel = null;
        // The WeatherLayout is found among the pager's children; if none is found, panel stays
        // null and the first assertion fails.
        for (int i = 0; i < edge.pager.getChildCount(); i++) {
            if (edge.pager.getChildAt(i) instanceof WeatherLayout) {
                panel = ((WeatherLayout) edge.pager.getChildAt(i)).weather;
            }
        }
        assertEquals("Paris", panel.edge_panel_weather_location.getText().toString());
        // The edge labels use a "°c" suffix, unlike the screen's "°"; 19, 21 and 12 are Paris's
        // current, high and low figures from the server.
        assertEquals("19°c", panel.edge_panel_weather_current_temp.getText().toString());
        assertEquals("Sunny", panel.edge_panel_weather_description.getText().toString());
        assertEquals("21°c", panel.edge_panel_weather_high_temp.getText().toString());
        assertEquals("12°c", panel.edge_panel_weather_low_temp.getText().toString());
        assertEquals("3 m/s", panel.edge_panel_weather_life_right_text.getText().toString());
    }
}
