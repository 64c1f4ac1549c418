/*
 * Drives EdgeLightingSettingActivity and checks that each control writes the preference key,
 * static EdgeSettings field or component state that the edge light reads. freshOverlays, enter and
 * idle come from EdgeLightingTestSupport. enter supplies the typed value after each click on width
 * or duration. A launchable app is first installed in the shadow package manager so that the apps
 * list has a row to tap.
 */
package com.garraren.edgelighting;

import static com.garraren.edgelighting.EdgeLightingTestSupport.enter;
import static com.garraren.edgelighting.EdgeLightingTestSupport.freshOverlays;
import static com.garraren.edgelighting.EdgeLightingTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The edge-lighting settings: each one is saved under the key the next light reads. */
@RunWith(RobolectricTestRunner.class)
public class EdgeLightingSettingActivityTest {

    @Test
    public void eachSettingIsSavedUnderTheKeyTheLightReads() throws Exception {
        freshOverlays();
        EasyController app = EasyController.getInstance();
        SharedPreferences prefs = app.prefs;
        // The package gets an activity with a MAIN/LAUNCHER filter and the label "Chat", so it
        // appears in the app list.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = chat.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = chat.getPackageName();
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, launcher);

        EdgeLightingSettingActivity screen = Robolectric.buildActivity(EdgeLightingSettingActivity.class).setup().get();
        // One click on the switch saves key gk as true, sets EdgeSettings.edgeEnabled and enables
        // the NotificationService component.
        screen.findViewById(R.id.edge_lighting_switch).performClick();
        assertTrue(prefs.getBoolean(app.getString(R.string.gk), false));
        assertTrue(EdgeSettings.edgeEnabled);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NotificationService.class)));

        screen.findViewById(R.id.edge_lighting_width).performClick();
        // Neither 0 nor 99999999999 is stored, so the width key stays absent. 99999999999 is
        // larger than the int maximum of 2147483647. Only 14 is kept, saved as the string "14".
        enter("0");
        screen.findViewById(R.id.edge_lighting_width).performClick();
        enter("99999999999");
        assertFalse(prefs.contains(app.getString(R.string.gi)));
        screen.findViewById(R.id.edge_lighting_width).performClick();
        enter("14");
        assertEquals("14", prefs.getString(app.getString(R.string.gi), ""));
        screen.findViewById(R.id.edge_lighting_duration).performClick();
        enter("3");
        assertEquals("3", prefs.getString(app.getString(R.string.gj), ""));
        screen.findViewById(R.id.edge_lighting_wake).performClick();
        // One click on the wake control turns autoWakeScreen off.
        assertFalse(EdgeSettings.autoWakeScreen);

        // Seeds the list with one package padded by spaces, to show how a new entry is added to
        // the existing text.
        prefs.edit().putString("packageNamesLighting", " com.whatsapp ").commit();
        RecyclerView apps = screen.findViewById(R.id.edge_lighting_apps);
        // A RecyclerView creates its rows only after measure and layout. measure(0, 0) passes
        // UNSPECIFIED specs, and without these calls getChildCount would be 0.
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 2000);
        for (int i = 0; i < apps.getChildCount(); i++) {
            View row = apps.getChildAt(i);
            // Rows are matched by their sm label, ignoring case, on the text "chat".
            if (((TextView) row.findViewById(R.id.sm)).getText().toString().toLowerCase().contains("chat")) {
                row.performClick();
            }
        }
        idle(100);
        // The existing text is kept as it is, padding included, and the new package is added after
        // it with a space on each side.
        assertEquals(" com.whatsapp  com.example.chat ", prefs.getString("packageNamesLighting", ""));
    }
}
