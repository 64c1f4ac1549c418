/*
 * Feeds a RecyclerView with one row per SkuWithPurchases in the list given to the constructor.
 * onCreateViewHolder inflates the store item layout through data binding and wraps it in a
 * ViewHolderStoreProduct. onBindViewHolder casts the holder back to that type and binds a fresh
 * StoreItemVM built from the shared context, the billing manager and that row's product. The list
 * is kept as passed, so the row count and contents follow that list at bind time.
 */
package com.weldavan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lib_googleiab.R;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingAdapterStoreItemBinding;
import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.viewmodel.StoreItemVM;

import app.billing.BillingManager;

import java.util.List;

/**
 * Adapter class for showing store items
 */

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List of products available for purchase
     */
    private List<SkuWithPurchases> products;

    /**
     * Context
     */
    private Context context;

    /**
     * Billing manager
     */
    private BillingManager billingManager;

    /**
     * Constructor
     *
     * @param context        context
     * @param products       list of products
     * @param billingManager billing manager
     */
    public StoreAdapter(@NonNull Context context, @NonNull List<SkuWithPurchases> products, @NonNull BillingManager billingManager) {
        this.context = context;
        this.products = products;
        this.billingManager = billingManager;
    }

    @Override
    public int getItemCount() {
        // The count is read from the held list on each call, so an empty list shows no rows.
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder returns this holder type for every view type;
        // its view-type argument is ignored.
        ViewHolderStoreProduct holder = (ViewHolderStoreProduct) viewHolder;

        SkuWithPurchases product = products.get(i);

        // A new view model is built on every bind, so a recycled row gets state from the product
        // at position i rather than from the item it showed before.
        holder.binding.setViewModel(new StoreItemVM(context, billingManager, product));
        // Applies the new values now rather than on the next frame, so a recycled row is measured
        // with the current item's data.
        holder.binding.executePendingBindings();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        LibGoogleiabBillingAdapterStoreItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                R.layout.lib_googleiab_billing_adapter_store_item,
                viewGroup,
                false
        );

        return new ViewHolderStoreProduct(binding);
    }

    /**
     * Holder item for displaying store items inside the recycler view
     */
    static class ViewHolderStoreProduct extends RecyclerView.ViewHolder {
        LibGoogleiabBillingAdapterStoreItemBinding binding;

        ViewHolderStoreProduct(LibGoogleiabBillingAdapterStoreItemBinding binding) {
            // The binding's root becomes the item view, and the binding is kept so
            // onBindViewHolder can set the view model.
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
