/*
 * Base binding for the billing home layout. It holds the two buttons and the view model variable.
 * A concrete subclass implements setViewModel to store the model and refresh the bound views.
 */
package com.example.lib_googleiab.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldavan.viewmodel.HomeVM;

public abstract class LibGoogleiabBillingActivityHomeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBuyFromStore;

  @NonNull
  public final Button btnViewYourPurchases;

  @Bindable
  protected HomeVM mViewModel;

  protected LibGoogleiabBillingActivityHomeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnBuyFromStore, Button btnViewYourPurchases) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBuyFromStore = btnBuyFromStore;
    this.btnViewYourPurchases = btnViewYourPurchases;
  }

  public abstract void setViewModel(@Nullable HomeVM viewModel);

  @Nullable
  public HomeVM getViewModel() {
    // Null until setViewModel has run.
    return mViewModel;
  }
}
