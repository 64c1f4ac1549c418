/*
 * Drives the main screen's settings list under Robolectric with the stub content server running.
 * Each test clicks a view by id on one opened NavigationDrawerMain, then checks what Robolectric
 * recorded: the next started or stopped service, the next started activity, the latest popup
 * window, or a stored preference. setUp starts the server, takes the application from
 * EasyController and opens the main screen the way the launcher would, through MainScreenTest.
 * Intents that must reach a system activity are first registered with the shadow package manager
 * through resolvable, so that a lookup for them finds a match.
 */
package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.NewPermissionActivity;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.ring.Ring_Fragment;
import com.fenvilin.love_edge8.R;
import com.garraren.edgelighting.preference.SwitchPreferenceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ContentServer;

/** The settings list of the main screen: the edge-service switch, the permission rows, the rows that open screens. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

    /**
     * The main screen under test, rebuilt in setUp for every test; all clicks and started-activity
     * reads go through it.
     */
    private NavigationDrawerMain main;
    /**
     * The application instance; its shadow records started and stopped services and popup windows,
     * and its package manager holds the fake resolve entries.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before the main screen opens, so any request made while the screen starts
        // reaches the stub server.
        ContentServer.start();
        app = EasyController.getInstance();
        main = MainScreenTest.open(MainScreenTest.mainIntentFromLauncher());
    }

    /**
     * Takes one started-activity intent off the shadow's record, or null when none is left. Each
     * call consumes an entry, so every click is followed by exactly one read.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Registers a fake activity with the given package and class for exactly this intent, so a
     * package-manager query for it returns one match instead of none.
     */
    private void resolvable(Intent intent, String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void edgeSwitchStartsAndStopsTheEdgeService() {
        // The preference key the switch writes, read from resources so the test follows whatever
        // value the resources give it.
        String key = main.getString(R.string.g_);
        // The first click turns the switch on: the service must start and the key must be stored
        // as true. The default false in the read makes a missing key fail.
        main.findViewById(R.id.pm).performClick();
        assertEquals("com.fenvilin.edge8.EdgePeopleService", shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(EasyController.getInstance().prefs.getBoolean(key, false));

        // The second click toggles it back: the same service class must be stopped and the key
        // stored as false. The default true makes a missing key fail here too.
        main.findViewById(R.id.pm).performClick();
        assertEquals("com.fenvilin.edge8.EdgePeopleService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(EasyController.getInstance().prefs.getBoolean(key, true));
    }

    @Test
    public void permissionRowsOpenTheirSystemScreens() {
        // The overlay intent carries the app's own package as a package: URI, so the registered
        // resolve entry matches the intent the click builds.
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + app.getPackageName()));
        resolvable(overlay, "com.android.settings", "OverlaySettings");
        // This row does not go straight to Settings: it starts NewPermissionActivity, which is
        // then built from the started intent so its own buttons can be tested.
        main.findViewById(R.id.a0c).performClick();
        Intent next = nextStarted();
        assertEquals(NewPermissionActivity.class.getName(), next.getComponent().getClassName());
        NewPermissionActivity permission = Robolectric.buildActivity(NewPermissionActivity.class, next).setup().get();
        // Grant must forward to the system overlay screen, and skip must finish the permission
        // activity.
        permission.findViewById(R.id.overlay_permission_grant).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(permission).getNextStartedActivity().getAction());
        permission.findViewById(R.id.overlay_permission_skip).performClick();
        assertTrue(permission.isFinishing());

        // The overlay switch opens the same screen and stays off until the permission is given.
        main.findViewById(R.id.qb).performClick();
        // Only the action is compared here; the URI of the started intent is not checked.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertFalse(((SwitchPreferenceView) main.findViewById(R.id.qb)).isChecked());

        // The notification-listener action is given as a literal string, and its resolve entry
        // lets the row's lookup find an activity.
        Intent listeners = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        resolvable(listeners, "com.android.settings", "NotificationAccessSettings");
        main.findViewById(R.id.pk).performClick();
        assertEquals(listeners.getAction(), nextStarted().getAction());

        // Auto-run opens the maker's screen, here MIUI's security centre.
        Intent launchers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity registered under this package is what the auto-run row's lookup
        // finds, so the started intent must name that package.
        resolvable(launchers, "com.miui.securitycenter", "com.miui.securitycenter.Main");
        main.findViewById(R.id.tk).performClick();
        assertEquals("com.miui.securitycenter", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void rowsOpenTheScreensTheyName() {
        // LinkedHashMap keeps insertion order, so the rows are clicked and their intents read in
        // this fixed sequence.
        Map<Integer, String> rows = new LinkedHashMap<>();
        rows.put(R.id.tq, "com.common.activity.ContactActivity");
        rows.put(R.id.th, "com.common.activity.AppEdgeActivity");
        rows.put(R.id.ti, "com.common.activity.EdgePanelsActivity");
        rows.put(R.id.tn, "com.common.activity.IconSettingActivity");
        rows.put(R.id.ty, "com.common.activity.Effect_select_activity");
        rows.put(R.id.tx, "com.fenvilin.edge8.ColorNotificationActivity");
        rows.put(R.id.ts, "com.common.activity.Activity_support_activity");
        rows.put(R.id.tp, "com.common.tool.music.activity.SplashActivity");
        rows.put(R.id.to, "midevia.com.shipin.ui.BadgeTabExampleActivity");
        rows.put(R.id.tw, "com.example.lib_screenrecorder.screenrecorder.MainActivity");
        rows.put(R.id.tv, "com.garraren.edgelighting.RoundCornerSettingActivity");
        rows.put(R.id.tm, "com.garraren.edgelighting.ForeHeadSettingActivity");
        rows.put(R.id.uq, "com.garraren.edgelighting.EdgeLightingSettingActivity");
        rows.put(R.id.pl, "com.fenvilin.edge8.EdgeActivity");
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            main.findViewById(row.getKey()).performClick();
            Intent next = nextStarted();
            // A click that starts nothing gives null, which fails as a mismatch naming the
            // expected class rather than as a NullPointerException.
            assertEquals(row.getValue(), next == null ? null : next.getComponent().getClassName());
        }

        main.findViewById(R.id.q6).performClick();
        // Only the part from details?id= onward is checked, so whatever scheme and host come
        // before it may vary.
        assertTrue(nextStarted().getDataString().endsWith("details?id=" + app.getPackageName()));
        main.findViewById(R.id.po).performClick();
        // The row must open exactly the URI held in string resource lx.
        assertEquals(main.getString(R.string.lx), nextStarted().getDataString());

        main.findViewById(R.id.a0w).performClick();
        // The help shows as a popup whose content view is a TextView holding the help string.
        PopupWindow help = shadowOf(app).getLatestPopupWindow();
        assertTrue(help.isShowing());
        assertEquals(main.getString(R.string.main_setting_help), ((TextView) help.getContentView()).getText().toString());

        main.findViewById(R.id.tj).performClick();
        // The drawer opens by animation. Sixty steps of 16 ms advance the looper about 960 ms, and
        // calling computeScroll on the drawer layout after each step lets its scroller move, so
        // the drawer is fully open before the check.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.findViewById(R.id.drawer_layout).computeScroll();
        }
        assertTrue(main.tabController.isDrawerOpen());
        // With the drawer open, this row must switch the main screen's page to a Ring_Fragment,
        // read back through MainScreenTest.page.
        main.findViewById(R.id.tu).performClick();
        assertTrue(MainScreenTest.page(main) instanceof Ring_Fragment);
    }
}
