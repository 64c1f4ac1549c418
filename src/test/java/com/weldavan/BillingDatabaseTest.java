/*
 * Checks that purchases reported to BillingManager reach the Room database and the purchases
 * screen. Each test begins with AppDatabase.destroyInstance, so rows from an earlier test are
 * gone. The manager writes on its own thread, so results are read through LiveData or the screen's
 * list and polled with waitFor. waitFor also idles the main looper, so observers and adapters get
 * their updates.
 */
package com.weldavan;

import static com.weldavan.BillingTestSupport.sku;
import static com.weldavan.BillingTestSupport.store;
import static com.weldavan.BillingTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.common.data.app.EasyController;
import com.example.lib_googleiab.R;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.room.entity.SkuDetails2;
import com.weldavan.view.activity.ViewPurchasesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.billing.BillingManager;
import iab.billing.util.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class BillingDatabaseTest {
    private Context app;

    @Before
    public void setUp() {
        AppDatabase.destroyInstance();
        app = EasyController.getInstance();
    }

    private static Purchase playPurchase(String token, String sku, int state, long time) throws Exception {
        // Builds a purchase from JSON carrying orderId, productId, purchaseTime, purchaseState and
        // purchaseToken, with a fixed signature. The token also forms the order id, so each
        // purchase stays distinct.
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.fenvilin.love_edge8\",\"productId\":\""
                + sku + "\",\"purchaseTime\":" + time + ",\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\"}", "sig");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Waits until the database's live answer is the expected one. */
    private static <T> boolean becomes(LiveData<T> data, T expected) throws InterruptedException {
        // A one-slot array lets the lambda keep the latest emitted value. expected must not be
        // null, since its equals decides the match. The observer stays registered after the call.
        Object[] box = new Object[1];
        data.observeForever(value -> box[0] = value);
        return waitFor(() -> expected.equals(box[0]));
    }

    @Test
    public void aPurchaseStoredByTheBillingManagerShowsInThePurchasesListWithItsDate() throws Exception {
        // One subscription product with no purchase, so the single row must first read
        // not_purchased_yet.
        store(app, new SkuDetails2[]{sku("unlimited_popcorn_monthly", "subs", "Popcorn every month")});
        ViewPurchasesActivity screen = Robolectric.buildActivity(ViewPurchasesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() == 1
                && app.getString(R.string.not_purchased_yet).equals(detail(list))));

        long time = System.currentTimeMillis();
        // An OK result with purchase state 0. The row must then show purchased_with_expiry, dated
        // time plus SUBSCRIPTION_PERIOD as formatted by DateUtils.formatDate.
        new BillingManager(app, error -> { }).onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Arrays.asList(playPurchase("tok1", "unlimited_popcorn_monthly", 0, time)));
        String expected = app.getString(R.string.purchased_with_expiry, DateUtils.formatDate(time + DateUtils.SUBSCRIPTION_PERIOD));
        assertTrue(waitFor(() -> list.getChildCount() == 1 && expected.equals(detail(list))));
    }

    private static String detail(RecyclerView list) {
        // Returns null while the list is empty, so the polled equals checks fail until a row
        // exists. The row's second child holds the texts, and the second of those is the detail
        // line.
        if (list.getChildCount() == 0) return null;
        android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(0);
        android.view.ViewGroup texts = (android.view.ViewGroup) row.getChildAt(1);
        return ((TextView) texts.getChildAt(1)).getText().toString();
    }

    @Test
    public void onlyPurchasedItemsAreStoredAndAFailedFlowStoresNothing() throws Exception {
        // Opened first, so the manager's writer thread takes the same instance.
        AppDatabase db = AppDatabase.getInstance(app);
        BillingManager manager = new BillingManager(app, error -> { });
        long time = System.currentTimeMillis();
        // 0 is purchased and 4 pending in the store's JSON.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Arrays.asList(
                playPurchase("tok1", "strong.item01", 0, time), playPurchase("tok2", "one_apple2", 4, time)));
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED),
                Arrays.asList(playPurchase("tok3", "unlimited_popcorn_monthly", 0, time)));

        // Only the purchased item is stored. The pending item and the purchase from the cancelled
        // flow must both stay absent.
        assertTrue(becomes(db.getBillingDao().hasPurchase("strong.item01"), true));
        assertTrue(becomes(db.getBillingDao().hasPurchase("one_apple2"), false));
        assertTrue(becomes(db.getBillingDao().hasPurchase("unlimited_popcorn_monthly"), false));
    }
}
