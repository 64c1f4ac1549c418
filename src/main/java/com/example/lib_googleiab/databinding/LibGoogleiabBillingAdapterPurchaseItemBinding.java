/*
 * Base type for one purchase row's binding. mViewModel is the @Bindable variable, and setViewModel
 * is left to the subclass so it can mark the row dirty and schedule a rebind. getViewModel returns
 * whatever was last set, possibly null.
 */
package com.example.lib_googleiab.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldavan.viewmodel.PurchaseItemVM;

public abstract class LibGoogleiabBillingAdapterPurchaseItemBinding extends ViewDataBinding {
  @Bindable
  protected PurchaseItemVM mViewModel;

  protected LibGoogleiabBillingAdapterPurchaseItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable PurchaseItemVM viewModel);

  @Nullable
  public PurchaseItemVM getViewModel() {
    return mViewModel;
  }
}
