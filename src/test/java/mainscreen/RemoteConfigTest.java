/*
 * Tests the remote config loader in two ways. End to end, the application fetches the config XML
 * from the stub server at start and writes its entries into EasyController's preferences, and one
 * stored flag decides whether a view on the main screen is shown. Directly, parseConfigXml reads a
 * hand-built XML of typed entries. The shared prefs object links both paths: the loader writes
 * into it and the main screen reads it every time it opens.
 */
package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.common.config.RemoteConfigLoader;
import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import stubserver.ContentServer;

/** The remote config: fetched from the content server at start, its flags change the screens; its parse. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the application starts, so its loader fetches from the content server.
        ContentServer.start();
    }

    @Test
    public void configFetchedAtStartChangesTheSettingsList() throws Exception {
        SharedPreferences prefs = EasyController.getInstance().prefs;
        // The fetch runs off the test thread, so this polls up to 100 times at 50 ms, about five
        // seconds, until the flag key appears. If it times out, the asserts below report the
        // failure.
        for (int i = 0; i < 100 && !prefs.contains("show_edge_lighting_setting"); i++) {
            Thread.sleep(50);
        }
        // The failure message lists every path the server received, so a missed fetch shows what
        // was requested instead.
        assertTrue(ContentServer.REQUESTS.toString(),
                ContentServer.REQUESTS.contains("/remote_config_oss_2020_0927.xml"));
        assertTrue(prefs.getBoolean("show_edge_lighting_setting", false));
        assertEquals(View.VISIBLE, MainScreenTest.open(MainScreenTest.mainIntentFromLauncher()).findViewById(R.id.k4).getVisibility());

        // commit writes synchronously, so the next opening already reads false and must hide the
        // view.
        prefs.edit().putBoolean("show_edge_lighting_setting", false).commit();
        assertEquals(View.GONE, MainScreenTest.open(MainScreenTest.mainIntentFromLauncher()).findViewById(R.id.k4).getVisibility());
    }

    /**
     * Builds one entry element in the key, value and type form that the parser reads.
     */
    private static String entry(String key, String value, String type) {
        return "<entry><key>" + key + "</key><value>" + value + "</value><type>" + type + "</type></entry>";
    }

    @Test
    public void parseStoresEachValueTypeAndStopsAtABadNumber() {
        RemoteConfigLoader loader = new RemoteConfigLoader(EasyController.getInstance());
        // Order matters here: bad_int sits after the valid entries and before after_bad, so a
        // parse that stops at the bad number never stores after_bad.
        String xml = "<defaultsMap>" + entry("an_int", "7", "int") + entry("a_long", "12345678901", "long")
                + entry("a_float", "0.25", "float") + entry("a_boolean", "TRUE", "boolean") + entry("not_boolean", "yes", "boolean")
                + entry("a_string", "S8#Sea", "String") + entry("a_double", "1.5", "double")
                + entry("bad_int", "seven", "int") + entry("after_bad", "x", "String") + "</defaultsMap>";
        loader.parseConfigXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Idling the main looper lets any work the parse posted to it run before the preferences
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = EasyController.getInstance().prefs;
        assertEquals(7, prefs.getInt("an_int", 0));
        assertEquals(12345678901L, prefs.getLong("a_long", 0));
        assertEquals(0.25f, prefs.getFloat("a_float", 0), 0);
        assertTrue(prefs.getBoolean("a_boolean", false));
        // A boolean value other than true, in any case, is stored as false rather than skipped:
        // TRUE gives true and yes gives false.
        assertFalse(prefs.getBoolean("not_boolean", true));
        assertEquals("S8#Sea", prefs.getString("a_string", ""));
        // double is not a stored type, so that entry leaves no key at all.
        assertFalse(prefs.contains("a_double"));
        assertFalse(prefs.contains("bad_int"));
        assertFalse(prefs.contains("after_bad"));
    }
}
