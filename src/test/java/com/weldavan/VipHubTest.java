/*
 * Opens the VIP hub the way a user reaches it from the contacts screen, then checks its store and
 * purchases buttons against what the database holds. Each test seeds the three products,
 * optionally with a purchase of the premium strong.item01, after AppDatabase.destroyInstance has
 * dropped the last test's data. The hub loads purchase state asynchronously, so button outcomes
 * are polled with waitFor.
 */
package com.weldavan;

import static com.weldavan.BillingTestSupport.purchase;
import static com.weldavan.BillingTestSupport.sku;
import static com.weldavan.BillingTestSupport.store;
import static com.weldavan.BillingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.activity.ContactActivity;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.example.lib_googleiab.R;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.room.entity.SkuDetails2;
import com.weldavan.view.activity.StoreActivity;
import com.weldavan.view.activity.ViewPurchasesActivity;
import com.weldavan.view.activity.VipActivity;
import com.weldavan.view.fragment.dialog.BillingPremiumDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VipHubTest {
    /**
     * Three products: two one-time items, of which strong.item01 is the premium one, and a
     * subscription.
     */
    private final SkuDetails2[] products = {
            sku("strong.item01", "inapp", "All edges and no ads"),
            sku("one_apple2", "inapp", "One apple"),
            sku("unlimited_popcorn_monthly", "subs", "Popcorn every month")};

    @Before
    public void setUp() {
        AppDatabase.destroyInstance();
    }

    /** The hub as the app opens it: the remote flag gotoNewVip set, a locked people slot's VIP banner. */
    private static VipActivity openHub() {
        // Resets UnlockManager's singleton and the rate-prompt flag so that unlock state from
        // another test cannot change what the contacts screen does.
        ReflectionHelpers.setStaticField(UnlockManager.class, "instance", null);
        AppHelper.isRatePrompted = false;
        EasyController.getInstance().prefsEditor.putBoolean("gotoNewVip", true).commit();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) contacts.findViewById(R.id.uy)).getChildAt(8).findViewById(R.id.sk).performClick();
        contacts.findViewById(R.id.a94).performClick();
        Intent vip = shadowOf(contacts).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        return Robolectric.buildActivity(VipActivity.class, vip).setup().get();
    }

    @Test
    public void storeListsTheProductsAndPurchasesOpenOnceThePremiumItemIsOwned() throws Exception {
        EasyController app = EasyController.getInstance();
        store(app, products, purchase("t1", "strong.item01", System.currentTimeMillis()));
        VipActivity hub = openHub();

        hub.findViewById(R.id.btn_buy_from_store).performClick();
        // getNextStartedActivity pops the intent, so each started activity is checked only once.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
        StoreActivity storeScreen = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
        RecyclerView list = storeScreen.findViewById(R.id.recycler_view);
        // The store lists every product but the premium one, which the premium dialog sells.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));

        // Clicks again on every poll, because the button opens the purchases screen only once the
        // owned premium item has loaded.
        assertTrue(waitFor(() -> {
            hub.findViewById(R.id.btn_view_your_purchases).performClick();
            Intent next = shadowOf(hub).getNextStartedActivity();
            return next != null && ViewPurchasesActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    @Test
    public void withoutThePremiumItemPurchasesOpenThePremiumDialogWhoseBuyAnswersUnpaid() throws Exception {
        EasyController app = EasyController.getInstance();
        store(app, products);
        VipActivity hub = openHub();

        // The purchases button answers once the purchase state has loaded from the database.
        assertTrue(waitFor(() -> {
            hub.findViewById(R.id.btn_view_your_purchases).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return hub.getSupportFragmentManager().findFragmentByTag(BillingPremiumDialog.class.getName()) != null;
        }));
        BillingPremiumDialog dialog = (BillingPremiumDialog) hub.getSupportFragmentManager().findFragmentByTag(BillingPremiumDialog.class.getName());
        // Without the premium item, the click must start no activity.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
        TextView description = dialog.getView().findViewById(R.id.text_description);
        // The dialog's description must come from the premium product's stored description.
        assertTrue(waitFor(() -> "All edges and no ads".equals(description.getText().toString())));

        // Buying must answer with the subscription-not-supported toast, which waitFor polls for.
        dialog.getView().findViewById(R.id.btn_billing_buy).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(app.getString(R.string.err_subscription_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
