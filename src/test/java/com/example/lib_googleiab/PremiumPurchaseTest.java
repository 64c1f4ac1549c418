/*
 * Drives the music hub's premium purchase flow under Robolectric and checks what the app does with
 * each answer about whether the item is paid. setUp puts shared state back to a known start before
 * each test: an empty, fresh chart cache, no paid SKUs, the rate flag cleared and gotoNewVip off.
 * buyPremium moves the trial past its end and then clicks through the upgrade dialog and the
 * purchase dialog. Each test chooses which SKUs count as paid before it calls buyPremium.
 */
package com.example.lib_googleiab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.music.MusicTestSupport;
import com.common.tool.music.activity.MusicActivity;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {
    private EasyController app;

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.setUp();
        // An empty, fresh chart cache: the hub shows it without fetching.
        EasyController.getInstance().prefs.edit().putString("MusicPreferences", "[]")
                .putLong("MusicTime", System.currentTimeMillis()).commit();
        app = EasyController.getInstance();
        // With no arguments, no SKU counts as paid, so every test begins from the unpaid case
        // unless it says otherwise.
        com.android.iab.IabHelper.setPaidSkus();
        AppHelper.isRatePrompted = false;
        app.prefsEditor.putBoolean("gotoNewVip", false).commit();
    }

    /**
     * "Buy" in the purchase dialog that the music hub's upgrade dialog opens, which shows once the trial has run out: set-up,
     * inventory query, then the purchase request.
     */
    private void buyPremium() {
        // A start_time one hour back (3600000 ms) and is_first false put the user past the first
        // run. have_buy_static false keeps the user unpaid, because a paid user never gets the
        // upgrade dialog.
        app.prefsEditor.putBoolean("is_first", false)
                .putLong("start_time", System.currentTimeMillis() - 3600000L)
                .putString("next_10_day_time_str" + app.getPackageName(), "2022-12-31")
                .putBoolean("have_buy_static", false)
                .commit();
        Robolectric.buildActivity(MusicActivity.class).setup();
        // upgradeDialog returns null when no upgrade dialog is showing. If the trial rules change,
        // this throws a NullPointerException here instead of failing an assertion.
        TrialReminderTest.upgradeDialog().findViewById(R.id.a8z).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.a8w).performClick();
        // Idling the main looper runs the queued purchase steps before the assertions read their
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStoreAnswersUnpaidAndTheScreenSaysSo() {
        buyPremium();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Buy Fail"));
    }

    @Test
    public void aPaidAnswerOpensThePremiumParts() {
        // Marking the default item key as paid makes the same flow end in a successful purchase.
        com.android.iab.IabHelper.setPaidSkus(AppHelper.defaultItemKey);
        buyPremium();
        assertTrue(app.prefs.getBoolean("have_buy_static", false));
        // setUp cleared this flag, so a true value can only come from this purchase.
        assertTrue(AppHelper.isRatePrompted);
    }
}
