/*
 * Checks that a ringing call from a saved contact draws exactly one wave overlay in the colour
 * chosen for that contact, and that no wave appears once the service is destroyed. Set-up installs
 * a fake contacts provider with read and write permission, turns on left-only edge notifications
 * with colour index 4, and saves one contact through ContactDatabase. It then starts
 * EdgePeopleService and drives call states through the shadow TelephonyManager. Overlays are found
 * in the shadow WindowManager's list of added views.
 */
package com.fenvilin.edge8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.common.activity.ContactActivity;
import com.common.activity.FakeContactsProvider;
import com.common.contacts.ColorEntry;
import com.common.contacts.ContactDatabase;
import com.common.data.app.EasyController;
import com.common.ui.DynamicWave;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallWaveTest {

    @Test
    public void ringingCallShowsTheWaveInTheCallersColour() {
        EasyController app = EasyController.getInstance();
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Only the left side is on, so exactly one wave window is expected. color_list_1 holds
        // index 4, the palette entry the assertion expects.
        app.prefs.edit().putBoolean("support_edge_notifaction", true).putBoolean("left_notification", true).putBoolean("right_notification", false)
                .putInt("color_list_1", 4).commit();
        ColorEntry ann = new ColorEntry();
        ann.line = 1;
        ann.id = "7";
        ann.name = "Ann Lee";
        // The number is stored as plain digits, while the call arrives as "555-0101". The wave
        // still shows, so the match does not depend on the dash.
        ann.number = "5550101";
        new ContactDatabase(app).saveContact(ann);
        Robolectric.buildActivity(ContactActivity.class).setup();

        ServiceController<EdgePeopleService> service = Robolectric.buildService(EdgePeopleService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555-0101");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int waves = 0;
        for (View window : windows.getViews()) {
            DynamicWave wave = window.findViewById(R.id.acn);
            // A wave counts only while it is attached to a parent, so a leftover detached view in
            // the window list is not counted.
            if (wave != null && wave.getParent() != null) {
                waves++;
                // Masking with 0x66ffffff keeps the RGB bits and cuts the alpha byte down to bits
                // of 0x66. For example, opaque 0xFFFF0000 becomes 0x66FF0000. The colour field is
                // private, so it is read by reflection.
                assertEquals(EdgePeopleService.colorPalette[4] & 0x66ffffff, (int) ReflectionHelpers.getField(wave, "color"));
            }
        }
        assertEquals(1, waves);

        // Once the service is stopped, the next call shows no wave.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        service.destroy();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555-0101");
        shadowOf(Looper.getMainLooper()).idle();
        // leftNotificationView is read from the destroyed service, and it must not be among the
        // views still added to the window manager.
        assertFalse(windows.getViews().contains(ReflectionHelpers.getField(service.get(), "leftNotificationView")));
    }
}
