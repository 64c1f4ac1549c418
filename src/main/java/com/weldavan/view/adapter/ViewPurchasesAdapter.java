/*
 * Shows one RecyclerView row per product with its purchases, using the purchase item layout
 * through data binding. onCreateViewHolder inflates a binding and wraps it in a
 * ViewHolderPurchaseProduct. onBindViewHolder casts the holder back to that type and attaches a
 * PurchaseItemVM built from the context and the row's SkuWithPurchases. The list is kept as
 * passed, so rows reflect its contents at bind time.
 */
package com.weldavan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lib_googleiab.R;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingAdapterPurchaseItemBinding;
import com.weldavan.room.entity.SkuWithPurchases;
import com.weldavan.viewmodel.PurchaseItemVM;


import java.util.List;

/**
 * Adapter class for showing viewPurchases items
 */

public class ViewPurchasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * List of products with their purchases
     */
    private List<SkuWithPurchases> purchases;

    /**
     * Context
     */
    private Context context;

    /**
     * Constructor
     *
     * @param context   context
     * @param purchases list of purchases
     */
    public ViewPurchasesAdapter(@NonNull Context context, @NonNull List<SkuWithPurchases> purchases) {
        this.context = context;
        this.purchases = purchases;
    }

    @Override
    public int getItemCount() {
        // The count comes from the held list on every call, so an empty list yields no rows.
        return purchases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only this holder type, whatever view
        // type is asked for.
        ViewHolderPurchaseProduct holder = (ViewHolderPurchaseProduct) viewHolder;

        SkuWithPurchases product = purchases.get(i);

        // A fresh view model per bind computes title and detail from this row's data, so nothing
        // carries over from the item a recycled row showed before.
        PurchaseItemVM viewModel = new PurchaseItemVM(context, product);

        holder.binding.setViewModel(viewModel);
        // Binds immediately so the row shows the new item before it is laid out.
        holder.binding.executePendingBindings();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        LibGoogleiabBillingAdapterPurchaseItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                R.layout.lib_googleiab_billing_adapter_purchase_item,
                viewGroup,
                false
        );

        return new ViewHolderPurchaseProduct(binding);
    }

    /**
     * Holder item for displaying purchase items inside the recycler view
     */
    class ViewHolderPurchaseProduct extends RecyclerView.ViewHolder {
        LibGoogleiabBillingAdapterPurchaseItemBinding binding;

        ViewHolderPurchaseProduct(LibGoogleiabBillingAdapterPurchaseItemBinding binding) {
            // This is a non-static inner class, so each holder also keeps a reference to its
            // adapter; the binding root is the item view.
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
