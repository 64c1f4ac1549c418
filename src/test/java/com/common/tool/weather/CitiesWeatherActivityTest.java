/*
 * Checks the weather screen in Robolectric against the content server: the located city's page and
 * its unit toggle, the grid mode that reorders and deletes cities, and a pager page reused for a
 * city with no data. Saved cities are seeded before the activity is built, through the
 * "weather.shared.citys" preferences. There, weather.keys lists dash-separated keys and each key
 * maps to a name. The text helpers read from the activity kept in cities, so each test must assign
 * it first.
 */
package com.common.tool.weather;

import static com.common.tool.music.MusicTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvilin.love_edge8.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The weather screen: the page of a city and the grid of cities. */
@RunWith(RobolectricTestRunner.class)
public class CitiesWeatherActivityTest {

    /** Before the application starts, so it points the weather services at the content server. */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    /**
     * The activity under test; each test sets it before the text, hour and day helpers are used.
     */
    private CitiesWeatherActivity cities;

    private String text(int id) {
        return ((TextView) cities.findViewById(id)).getText().toString();
    }

    private String hour(int index) {
        // R.id.p2 holds one child per hour, each with its temperature in R.id.p0.
        LinearLayout hours = (LinearLayout) cities.findViewById(R.id.p2);
        return ((TextView) hours.getChildAt(index).findViewById(R.id.p0)).getText().toString();
    }

    private String day(int index, int id) {
        // R.id.n7 holds one child per day, and id picks which text of that day's row is read.
        LinearLayout days = (LinearLayout) cities.findViewById(R.id.n7);
        return ((TextView) days.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheLocatedCityAndTheUnitToggleConvertsEveryFigure() throws Exception {
        cities = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        // The page fills in only after the weather requests answer, so the test waits for R.id.p3
        // to show and for both the current and the range temperatures to have text.
        await(() -> cities.findViewById(R.id.p3).getVisibility() == View.VISIBLE && text(R.id.a8a).length() > 0
                && text(R.id.a8_).length() > 0);

        assertEquals("London", text(R.id.fy));
        assertEquals("14°", text(R.id.a8_));
        assertEquals("72%", text(R.id.p6));
        assertEquals("SW", text(R.id.ada));
        assertEquals("5 m/s", text(R.id.adb));
        assertEquals("Partly sunny", text(R.id.acr));
        assertEquals("9°~15°", text(R.id.a8a));
        assertEquals(12, ((LinearLayout) cities.findViewById(R.id.p2)).getChildCount());
        assertEquals("14°", hour(0));
        assertEquals("13", day(1, R.id.ii));

        // R.id.aax switches the unit, and every figure is converted and rounded: 14 °C is 57.2 °F,
        // shown as 57°; the range 9°~15° becomes 48.2 and 59; the day value 13 becomes 55.4, shown
        // as 55.
        cities.findViewById(R.id.aax).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57°", text(R.id.a8_));
        assertEquals("57°", text(R.id.mf));
        assertEquals("48°~59°", text(R.id.a8a));
        assertEquals("57°", hour(0));
        assertEquals("55", day(1, R.id.ii));
    }

    private void touch(DragGridLayout grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // The event sits at the cell's centre in the grid's coordinates, since getLeft and getTop
        // are relative to the grid as the cell's parent.
        MotionEvent event = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
                cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // MotionEvent.obtain takes events from a pool, so the event is recycled once it has been
        // dispatched.
        event.recycle();
    }

    @Test
    public void gridReordersAndDeletesCitiesAndThePagesFollow() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE).edit()
                .putString("weather.keys", "1002-1003").putString("1002", "Paris").putString("1003", "Tokyo").commit();
        cities = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        // R.id.zt opens the grid, which holds one cell before the seeded Paris and Tokyo and an
        // add cell after them.
        cities.findViewById(R.id.zt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DragGridLayout grid = (DragGridLayout) cities.findViewById(R.id.weather_grid);
        ViewPager pages = (ViewPager) cities.findViewById(R.id.abx);

        View tokyo = grid.getChildAt(2);
        View paris = grid.getChildAt(1);
        // A press and then a long click on Tokyo start the drag, the repeated moves over Paris's
        // cell let the grid swap them, and the release ends it. The model, the grid and the saved
        // keys all follow, so 1002-1003 becomes 1003-1002.
        touch(grid, MotionEvent.ACTION_DOWN, tokyo);
        tokyo.performLongClick();
        for (int i = 0; i < 14; i++) {
            touch(grid, MotionEvent.ACTION_MOVE, paris);
        }
        touch(grid, MotionEvent.ACTION_UP, paris);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tokyo", cities.getModel().getCities().get(1).name);
        assertEquals("Tokyo", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_city_name)).getText().toString());
        assertEquals("1003-1002", cities.getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE)
                .getString("weather.keys", ""));

        // Deleting Paris leaves two cities in the model, three grid cells counting the add cell,
        // and two pager pages.
        grid.getChildAt(2).findViewById(R.id.grid_city_delete).performClick();
        assertEquals(2, cities.getModel().getCities().size());
        assertEquals(3, grid.getChildCount());
        assertEquals(2, pages.getAdapter().getCount());

        // Back leaves grid mode, as R.id.no showing again tells; tapping grid cell 1 then opens
        // pager page 1.
        cities.onBackPressed();
        assertEquals(View.VISIBLE, cities.findViewById(R.id.no).getVisibility());
        grid.getChildAt(1).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, cities.findViewById(R.id.zv).getVisibility());
    }

    private String temperatureOn(ViewPager pages, String city) {
        // Only the pages the ViewPager has attached are searched, matched by the city name in
        // R.id.fy; null means no attached page shows that city.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (city.equals(((TextView) page.findViewById(R.id.fy)).getText().toString())) {
                return ((TextView) page.findViewById(R.id.a8_)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aReusedPageKeepsNoTemperatureOfTheCityItShowedBefore() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE).edit()
                .putString("weather.keys", "1002-9999").putString("1002", "Paris").putString("9999", "Atlantis").commit();
        cities = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        ViewPager pages = (ViewPager) cities.findViewById(R.id.abx);
        // Paris's 19° confirms that server data reached a page before the delete.
        await(() -> "19°".equals(temperatureOn(pages, "Paris")));

        cities.findViewById(R.id.zt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DragGridLayout) cities.findViewById(R.id.weather_grid)).getChildAt(1).findViewById(R.id.grid_city_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server has no weather for Atlantis, so its page, reused from another city, stays blank.
        assertEquals("", temperatureOn(pages, "Atlantis"));
    }
}
