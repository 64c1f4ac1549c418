/*
 * Shows the store screen. Data binding inflates the layout, and two activity-scoped view models
 * are registered as lifecycle observers. Each emission of the products list builds a fresh
 * StoreAdapter, which also gets the billing manager for buying.
 */
package com.weldavan.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.lib_googleiab.R;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingActivityStoreBinding;
import com.weldavan.view.adapter.StoreAdapter;
import com.weldavan.viewmodel.BillingVM;
import com.weldavan.viewmodel.ProductsAndPurchasesVM;

/**
 * Lists the products of the billing database, each with its buy button.
 */
public class StoreActivity extends BaseActivity {

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, StoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LibGoogleiabBillingActivityStoreBinding binding = DataBindingUtil.setContentView(this, R.layout.lib_googleiab_billing_activity_store);

        // Scoped to this activity, so the same instances come back after a configuration change.
        final BillingVM billingVM = new ViewModelProvider(this).get(BillingVM.class);
        ProductsAndPurchasesVM productsVM = new ViewModelProvider(this).get(ProductsAndPurchasesVM.class);

        getLifecycle().addObserver(billingVM);
        getLifecycle().addObserver(productsVM);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Observation stops with this activity's lifecycle. Each new list replaces the whole
        // adapter instead of updating rows.
        productsVM.getProducts().observe(this, products ->
                binding.recyclerView.setAdapter(new StoreAdapter(this, products, billingVM.getBillingManager())));
    }
}
