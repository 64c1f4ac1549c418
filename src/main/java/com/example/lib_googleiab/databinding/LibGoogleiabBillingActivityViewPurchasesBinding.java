/*
 * Base type for the view-purchases screen's binding. Its only view is the RecyclerView, held as a
 * public final field for callers to configure, with view lookup and binding passes left to the
 * subclass.
 */
package com.example.lib_googleiab.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LibGoogleiabBillingActivityViewPurchasesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected LibGoogleiabBillingActivityViewPurchasesBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
