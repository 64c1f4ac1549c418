/*
 * Walks the add-city round trip. The cities screen's add cell starts the picker for a result, and
 * the picker shows ten top cities and the located one. Typing narrows it to two matches, and it
 * returns the tapped city's key. The test hands that result back to the cities screen and checks
 * that the new city reaches the model, the grid and the pager.
 */
package com.common.tool.weather;

import static com.common.tool.music.MusicTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.lib_smartui.flowlayout.FlowLayout;
import com.fenvilin.love_edge8.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ContentServer;

/** The city picker, opened from the grid's add cell: top cities, autocomplete, the picked city added. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    /** Before the application starts, so it points the weather services at the content server. */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void searchedCityIsAddedToTheCityList() throws Exception {
        CitiesWeatherActivity cities = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        cities.findViewById(R.id.zt).performClick();
        DragGridLayout grid = (DragGridLayout) cities.findViewById(R.id.weather_grid);
        // The grid's last cell is the add cell; tapping it starts the picker with
        // ADD_CITY_REQUEST, which is captured here instead of launched.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cities).getNextStartedActivityForResult();
        assertEquals(CitiesWeatherActivity.ADD_CITY_REQUEST, request.requestCode);

        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, request.intent).setup().get();
        FlowLayout topCities = (FlowLayout) select.findViewById(R.id.ot);
        // The top cities arrive from the server, so the test waits for the first one before
        // counting all ten.
        await(() -> topCities.getChildCount() > 0);
        assertEquals(10, topCities.getChildCount());
        assertEquals("London", ((TextView) topCities.getChildAt(0)).getText().toString());
        TextView located = (TextView) select.findViewById(R.id.vi);
        await(() -> located.getText().length() > 0);
        assertEquals("London", located.getText().toString());

        ((EditText) select.findViewById(R.id.fw)).setText("to");
        // Typing "to" shows R.id.a4j with two matches. Their order isn't assumed, so each row is
        // built with getView and the one named Toronto is clicked.
        ListView list = (ListView) select.findViewById(R.id.a4j);
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        int toronto = -1;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Toronto".equals(((TextView) row.findViewById(R.id.fx)).getText().toString())) {
                toronto = i;
                list.performItemClick(row, i, i);
            }
        }
        // The click both picks the city and finishes the picker, leaving key 1009 in the result
        // intent.
        assertTrue(toronto >= 0 && select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("1009", result.getStringExtra("key"));

        // receiveResult delivers the picker's result to the cities screen as onActivityResult
        // would. Toronto then follows the located city at index 1, giving two pages and three grid
        // cells counting the add cell.
        shadowOf(cities).receiveResult(request.intent, shadowOf(select).getResultCode(), result);
        assertEquals("Toronto", cities.getModel().getCities().get(1).name);
        assertEquals(3, grid.getChildCount());
        assertEquals(2, ((ViewPager) cities.findViewById(R.id.abx)).getAdapter().getCount());
    }
}
