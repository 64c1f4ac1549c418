package com.weldavan.viewmodel;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.example.lib_googleiab.R;
import com.weldavan.room.entity.PurchaseDetails;
import com.weldavan.room.entity.SkuDetails2;
import com.weldavan.room.entity.SkuWithPurchases;

import iab.billing.util.DateUtils;

import java.util.List;

/**
 * View model for displaying purchases in the recycler view
 */

public class PurchaseItemVM {
    /**
     * Title of the item
     */
    public final ObservableField<String> title = new ObservableField<>();

    /**
     * Detail of the item
     */
    public final ObservableField<String> detail = new ObservableField<>();

    /**
     * Context
     */
    private Context context;

    /**
     * Product information from database
     */
    private SkuDetails2 product;

    /**
     * List of all purchases made currently and in the past
     */
    private List<PurchaseDetails> purchases;

    /**
     * Constructor
     *
     * @param context  context
     * @param purchase purchase so far
     */
    public PurchaseItemVM(@NonNull Context context, @NonNull SkuWithPurchases purchase) {
        this.context = context;
        this.product = purchase.skuDetails;
        this.purchases = purchase.purchases;

        bindFields();
    }

    /**
     * Update expiry
     */
    private void updateExpiry() {
        // With no purchases the item reads as not purchased yet.
        if (purchases.size() > 0) {
            // Only the last purchase in the list decides expiry, so the list order must put the
            // newest last.
            PurchaseDetails purchase = purchases.get(purchases.size() - 1);
            // Expiry is the purchase time plus a fixed subscription period, not a date from the
            // store.
            long expiryTime = purchase.purchaseTime + DateUtils.SUBSCRIPTION_PERIOD;
            String time = DateUtils.formatDate(expiryTime);

            if (DateUtils.isExpired(expiryTime)) {
                detail.set(context.getString(R.string.purchase_expired, time));
            } else {
                detail.set(context.getString(R.string.purchased_with_expiry, time));
            }
        } else {
            detail.set(context.getString(R.string.not_purchased_yet));
        }
    }

    /**
     * Bind view model fields
     */
    private void bindFields() {
        // This product is counted: title and detail use plurals by purchase count, e.g. 3
        // purchases gives the quantity string for 3.
        if (product.skuId.equals("one_apple2")) {
            title.set(context.getResources().getQuantityString(R.plurals.apples, purchases.size()));
            detail.set(context.getResources().getQuantityString(R.plurals.qty, purchases.size(), purchases.size()));
        } else {
            title.set(context.getString(R.string.unlimited_popcorn));

            // Every other product is treated as a subscription showing an expiry date.
            updateExpiry();
        }
    }

    /**
     * Set drawable icon for imageView
     *
     * @param imageView imageView to set drawable to
     * @param title     title of the item
     */
    @BindingAdapter("purchaseItemSrcCompat")
    public static void setImage(@NonNull ImageView imageView, @NonNull String title) {
        // The icon is chosen by comparing the displayed title to a string resource, so both must
        // come from the same locale's strings.
        boolean isPopcorn = title.equals(imageView.getContext().getString(R.string.unlimited_popcorn));

        imageView.setImageResource(isPopcorn ?
                R.drawable.lib_googleiab_ic_popcorn : R.drawable.lib_googleiab_ic_apple);
    }
}
