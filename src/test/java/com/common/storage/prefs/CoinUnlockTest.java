/*
 * Checks the coin cost of unlocking an app slot on the app edge screen. With one coin stored,
 * clicking a locked slot spends it, marks the slot unlocked, opens the app picker for a result and
 * shows the cost message. A second locked slot then stays locked and shows the view with id jv.
 */
package com.common.storage.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.common.AppHelper;
import com.common.activity.AppEdgeActivity;
import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CoinUnlockTest {

    @Test
    public void aLockedAppSlotSpendsACoinAndUnlocksAndWithoutCoinsStaysLocked() throws Exception {
        // Resets the static instance of UnlockManager by reflection, so that no instance left in
        // the JVM carries over into this test.
        Field instance = UnlockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppHelper.isRatePrompted = false;
        EasyController app = EasyController.getInstance();
        // One coin is enough for exactly one unlock; the count falls to 0 after slot 2.
        app.prefsEditor.putInt("gold_coins", 1).commit();

        AppEdgeActivity screen = Robolectric.buildActivity(AppEdgeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView slots = screen.findViewById(R.id.cf);
        // Slots 2 and 5 are locked on a new install.
        slots.getChildAt(2).performClick();
        // The unlock starts the picker with request code 100.
        assertEquals(100, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        assertEquals(0, app.prefs.getInt("gold_coins", -1));
        // The key app_2 records that slot 2 is now unlocked.
        assertTrue(app.prefs.getBoolean("app_2", false));
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add new app cost 100 Gold Coins , now you have 0 Gold Coins ,thank you!",
                shadowOf(message).getMessage().toString());

        // With no coins left, slot 5 starts nothing, shows jv and leaves app_5 false.
        slots.getChildAt(5).performClick();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jv).getVisibility());
        assertFalse(app.prefs.getBoolean("app_5", false));
    }
}
