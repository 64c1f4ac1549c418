/*
 * Builds the display state for one store row from a product and its purchases, and starts a
 * purchase of that product from the buy button. The constructor opens the private preferences file
 * edge and copies the product and purchase list. bindProduct then fills title, description and
 * purchased, writing the have_buy_static flag along the way. For one_apple2 the flag is set true
 * when any purchase exists, while purchased stays false. For any other product, the last purchase
 * in the list and the subscription period decide both values. The static setImage adapter picks
 * the row icon from the title text.
 */
package com.weldavan.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.android.billingclient.api.SkuDetails;
import com.example.lib_googleiab.R;
import com.weldavan.room.entity.PurchaseDetails;
import com.weldavan.room.entity.SkuDetails2;
import com.weldavan.room.entity.SkuWithPurchases;

import app.billing.BillingManager;
import iab.billing.util.DateUtils;

import java.util.List;

import org.json.JSONException;

/**
 * View model class for displaying store items in the recycler view
 */

public class StoreItemVM {
    /**
     * Title of the item
     */
    public final ObservableField<String> title = new ObservableField<>();

    /**
     * Description of the item
     */
    public final ObservableField<String> description = new ObservableField<>();

    /**
     * Tells whether item has purchased before or not
     */
    public final ObservableField<Boolean> purchased = new ObservableField<>();
    /**
     * These are opened in the constructor on the preferences file edge; ediPre is the editor used
     * to store have_buy_static.
     */
    public SharedPreferences pre;
    public SharedPreferences.Editor ediPre;

    /**
     * Context
     */
    private Context context;

    /**
     * Billing manager
     */
    private BillingManager billingManager;

    /**
     * Product object
     */
    private SkuDetails2 product;

    /**
     * Purchase object
     */
    private List<PurchaseDetails> purchases;

    /**
     * Constructor
     *
     * @param context        context
     * @param billingManager billing manager
     * @param product        product
     */
    public StoreItemVM(@NonNull Context context,
                       @NonNull BillingManager billingManager,
                       @NonNull SkuWithPurchases product) {

        // This must happen before bindProduct, because binding writes the flag through ediPre.
        this.pre = context.getSharedPreferences("edge", context.MODE_PRIVATE);
        this.ediPre = pre.edit();

        this.context = context;
        this.billingManager = billingManager;
        this.product = product.skuDetails;
        this.purchases = product.purchases;

        bindProduct();
    }

    /**
     * Update purchase status
     */
    private void updatePurchaseState() {
        // An empty list means nothing was bought: purchased becomes false and the stored flag is
        // left untouched.
        if (purchases.size() > 0) {
            PurchaseDetails purchase = purchases.get(purchases.size() - 1);
            // The last element is treated as the current purchase. For example, with purchaseTime
            // T, the purchase expires at T + SUBSCRIPTION_PERIOD.
            boolean expired = DateUtils.isExpired(purchase.purchaseTime + DateUtils.SUBSCRIPTION_PERIOD);

            if (expired) {
                purchased.set(false);

                // commit writes synchronously, so the flag is stored before the constructor
                // returns.
                ediPre.putBoolean("have_buy_static", false);
                ediPre.commit();
            } else {
                purchased.set(true);

                ediPre.putBoolean("have_buy_static", true);
                ediPre.commit();
            }
        } else {
            purchased.set(false);
        }
    }

    /**
     * Bind the view model
     */
    private void bindProduct() {
        description.set(product.getDescription());

        // For one_apple2, purchased is always false, and a past purchase only sets the stored flag
        // to true without ever clearing it.
        if (product.skuId.equals("one_apple2")) {
            title.set(context.getString(R.string.vip_item_life_time_title));
            purchased.set(false);

            if (purchases.size() > 0){

                ediPre.putBoolean("have_buy_static", true);
                ediPre.commit();
            }
        } else {
            title.set(context.getString(R.string.vip_item_monthly_title));

            updatePurchaseState();
        }
    }

    /**
     * Start purchase
     */
    private void startPurchase() {
        try {
            // The Play Billing SkuDetails is rebuilt from the stored JSON; a JSONException is
            // printed and no purchase starts.
            SkuDetails purchaseInfo = new SkuDetails(product.originalJson);

            // This requires the context given to the constructor to be an Activity, since the
            // purchase flow is launched from it.
            billingManager.launchPurchaseFlow((Activity) context, purchaseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set drawable icon to imageView
     *
     * @param imageView imageView to set icon
     * @param title     title of the text
     */
    @BindingAdapter("storeItemSrcCompat")
    public static void setImage(@NonNull ImageView imageView, @NonNull String title) {
        Context context = imageView.getContext();

        // Only an exact match with the one_apple string gives the apple icon; every other title
        // gets the popcorn icon.
        boolean isApple = title.equals(context.getString(R.string.one_apple));

        imageView.setImageResource(isApple ? R.drawable.lib_googleiab_ic_apple :
                R.drawable.lib_googleiab_ic_popcorn);
    }

    /**
     * Start initiating purchase process
     *
     * @param view button view
     */
    public void onBuyClick(@NonNull View view) {
        // Clicks from any view other than the product buy button are ignored.
        if (view.getId() == R.id.btn_product_buy) {
            startPurchase();
        }
    }
}
