/*
 * Base type for the premium dialog's binding. It exposes the buy button and the description text
 * as public final fields and holds the @Bindable BillingPremiumVM in mViewModel. setViewModel is
 * left to the subclass, which flags the change and schedules a rebind, and getViewModel returns
 * the last view model set, possibly null.
 */
package com.example.lib_googleiab.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.weldavan.viewmodel.BillingPremiumVM;

public abstract class LibGoogleiabBillingDialogBillingPremiumBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBillingBuy;

  @NonNull
  public final TextView textDescription;

  @Bindable
  protected BillingPremiumVM mViewModel;

  protected LibGoogleiabBillingDialogBillingPremiumBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button btnBillingBuy, TextView textDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBillingBuy = btnBillingBuy;
    this.textDescription = textDescription;
  }

  public abstract void setViewModel(@Nullable BillingPremiumVM viewModel);

  @Nullable
  public BillingPremiumVM getViewModel() {
    return mViewModel;
  }
}
