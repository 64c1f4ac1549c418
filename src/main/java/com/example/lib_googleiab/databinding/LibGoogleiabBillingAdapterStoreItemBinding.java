/*
 * Base type for one store row's binding. The buy button is a public final field for callers, and
 * mViewModel is the @Bindable StoreItemVM. setViewModel is left to the subclass so it can flag the
 * change and schedule a rebind, and getViewModel returns the last view model set, possibly null.
 */
package com.example.lib_googleiab.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldavan.viewmodel.StoreItemVM;

public abstract class LibGoogleiabBillingAdapterStoreItemBinding extends ViewDataBinding {
  @NonNull
  public final Button btnProductBuy;

  @Bindable
  protected StoreItemVM mViewModel;

  protected LibGoogleiabBillingAdapterStoreItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnProductBuy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnProductBuy = btnProductBuy;
  }

  public abstract void setViewModel(@Nullable StoreItemVM viewModel);

  @Nullable
  public StoreItemVM getViewModel() {
    return mViewModel;
  }
}
