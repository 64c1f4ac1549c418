/*
 * Holds the view-purchases screen's views with no bound data. The constructor maps the root layout
 * and the list, and each binding pass only clears the dirty flag, so everything the list shows
 * comes from whoever configures recyclerView.
 */
package com.example.lib_googleiab.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lib_googleiab.R;

/**
 * Binding of lib_googleiab_billing_activity_view_purchases: it has no variables, only the list.
 */
public class LibGoogleiabBillingActivityViewPurchasesBindingImpl extends LibGoogleiabBillingActivityViewPurchasesBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The list carries an id instead of a binding tag, so mapBindings locates it by id and places
    // it at index 1. Its tag is never cleared.
    sViewsWithIds.put(R.id.recycler_view, 1);
  }

  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public LibGoogleiabBillingActivityViewPurchasesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two bound views: the root at index 0 and the list at index 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private LibGoogleiabBillingActivityViewPurchasesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit stands for a full refresh, and hasPendingBindings reports true until
      // executeBindings clears it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables are declared, so any id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is written to the views; zeroing the flag is all a pass does.
      mDirtyFlags = 0;
    }
  }
}
