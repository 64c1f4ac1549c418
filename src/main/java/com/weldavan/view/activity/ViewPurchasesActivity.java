/*
 * Same setup as the store screen but without billing: one activity-scoped view model is observed
 * for products, and each list is shown through a new ViewPurchasesAdapter.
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
import com.example.lib_googleiab.databinding.LibGoogleiabBillingActivityViewPurchasesBinding;
import com.weldavan.view.adapter.ViewPurchasesAdapter;
import com.weldavan.viewmodel.ProductsAndPurchasesVM;

/**
 * Lists the products of the billing database with what was bought of each.
 */
public class ViewPurchasesActivity extends BaseActivity {

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, ViewPurchasesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding exposes the layout's recyclerView as a typed field, so no findViewById is
        // needed.
        final LibGoogleiabBillingActivityViewPurchasesBinding binding = DataBindingUtil.setContentView(this, R.layout.lib_googleiab_billing_activity_view_purchases);

        ProductsAndPurchasesVM productsVM = new ViewModelProvider(this).get(ProductsAndPurchasesVM.class);
        // Registered as an observer so the view model receives this activity's lifecycle events.
        getLifecycle().addObserver(productsVM);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each emission sets a fresh adapter, so the list is redrawn whole rather than diffed.
        // Observation ends when the activity is destroyed.
        productsVM.getProducts().observe(this, products ->
                binding.recyclerView.setAdapter(new ViewPurchasesAdapter(this, products)));
    }
}
