/*
 * Exposes the premium product row, looked up in the app database by the fixed SKU id
 * strong.item01, and starts its purchase from the buy button. The product LiveData is obtained in
 * the constructor. The billing manager must be supplied through setBillingManager before
 * onBuyClick, which rebuilds a Play Billing SkuDetails from the stored JSON and launches the
 * purchase flow. When registered as a lifecycle observer, ON_DESTROY releases the shared database
 * instance.
 */
package com.weldavan.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.SkuDetails;
import com.example.lib_googleiab.R;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.room.entity.SkuDetails2;

import app.billing.BillingManager;

import org.json.JSONException;

/**
 * View model for premium purchase dialog
 */

public class BillingPremiumVM extends AndroidViewModel implements LifecycleObserver {
    /**
     * Premium product loaded from database
     */
    private LiveData<SkuDetails2> product;

    /**
     * Billing manager
     */
    private BillingManager billingManager;

    public BillingPremiumVM(@NonNull Application application) {
        super(application);

        loadProduct();
    }

    /**
     * Load product from database
     */
    private void loadProduct() {
        // The DAO's LiveData is stored as is; it is what the dialog observes through getProduct.
        product = AppDatabase.getInstance(getApplication()).getBillingDao().getSkuDetails("strong.item01");
    }

    /**
     * Set Billing Manager to purchase an item
     *
     * @param billingManager BillingManager
     */
    public void setBillingManager(@NonNull BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Release database
        AppDatabase.destroyInstance();
    }

    /**
     * Buy item when user presses buy button
     *
     * @param view button view
     */
    public void onBuyClick(@NonNull View view) {
        if (view.getId() == R.id.btn_billing_buy) {
            // No purchase starts until the product value is present, so clicks before it loads do
            // nothing.
            if (product.getValue() != null) {
                SkuDetails2 product = this.product.getValue();

                try {
                    // The Play Billing SkuDetails is rebuilt from the stored original JSON; a
                    // JSONException is caught and only printed, so the click then has no effect.
                    SkuDetails purchaseInfo =
                            new SkuDetails(product.originalJson);

                    // The view's context is unwrapped one level to reach the Activity the purchase
                    // flow needs. This requires the view's context to be a ContextWrapper whose
                    // base context is that Activity.
                    billingManager.launchPurchaseFlow((Activity)
                            ((ContextWrapper) view.getContext()).getBaseContext(), purchaseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Return load product
     *
     * @return product
     */
    @NonNull
    public LiveData<SkuDetails2> getProduct() {
        // If product were null, this gives an empty LiveData that never emits, so observers always
        // get a non-null holder.
        if (this.product == null) {
            this.product = new MutableLiveData<>();
        }

        return this.product;
    }
}
