/*
 * Builds data binding objects for six billing layouts of this module. A layout resource id is
 * first turned into a small local number from 1 to 6 through a static table. The root view's tag
 * is then checked against the expected layout tag string before the matching binding class is
 * built. Reverse lookups turn a tag string back into a layout id and a binding variable id into
 * its name. Layouts not in the table fall through with null, and the base adapters mapper is
 * returned as a dependency.
 */
package com.example.lib_googleiab;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.lib_googleiab.databinding.LibGoogleiabBillingActivityHomeBindingImpl;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingActivityStoreBindingImpl;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingActivityViewPurchasesBindingImpl;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingAdapterPurchaseItemBindingImpl;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingAdapterStoreItemBindingImpl;
import com.example.lib_googleiab.databinding.LibGoogleiabBillingDialogBillingPremiumBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 so that 0, which SparseIntArray returns for missing keys, can mean
   * the layout is not one of these six.
   */
  private static final int LAYOUT_LIBGOOGLEIABBILLINGACTIVITYHOME = 1;

  private static final int LAYOUT_LIBGOOGLEIABBILLINGACTIVITYSTORE = 2;

  private static final int LAYOUT_LIBGOOGLEIABBILLINGACTIVITYVIEWPURCHASES = 3;

  private static final int LAYOUT_LIBGOOGLEIABBILLINGADAPTERPURCHASEITEM = 4;

  private static final int LAYOUT_LIBGOOGLEIABBILLINGADAPTERSTOREITEM = 5;

  private static final int LAYOUT_LIBGOOGLEIABBILLINGDIALOGBILLINGPREMIUM = 6;

  /**
   * Maps R.layout ids to the local numbers above, sized for the six entries put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_googleiab_billing_activity_home, LAYOUT_LIBGOOGLEIABBILLINGACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_googleiab_billing_activity_store, LAYOUT_LIBGOOGLEIABBILLINGACTIVITYSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_googleiab_billing_activity_view_purchases, LAYOUT_LIBGOOGLEIABBILLINGACTIVITYVIEWPURCHASES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_googleiab_billing_adapter_purchase_item, LAYOUT_LIBGOOGLEIABBILLINGADAPTERPURCHASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_googleiab_billing_adapter_store_item, LAYOUT_LIBGOOGLEIABBILLINGADAPTERSTOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lib_googleiab_billing_dialog_billing_premium, LAYOUT_LIBGOOGLEIABBILLINGDIALOGBILLINGPREMIUM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids yield 0 here, so they skip the switch and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout the view was inflated from, so a view without one cannot be
      // matched and the call fails instead of guessing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: R.layout.lib_googleiab_billing_activity_store maps to 2, so a view tagged
      // "layout/lib_googleiab_billing_activity_store_0" gets a store binding, while any other tag
      // throws.
      switch(localizedLayoutId) {
        case  LAYOUT_LIBGOOGLEIABBILLINGACTIVITYHOME: {
          if ("layout/lib_googleiab_billing_activity_home_0".equals(tag)) {
            return new LibGoogleiabBillingActivityHomeBindingImpl(component, view);
          }
          // The received tag is put into the message so the mismatch can be seen, and no binding
          // is created.
          throw new IllegalArgumentException("The tag for lib_googleiab_billing_activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBGOOGLEIABBILLINGACTIVITYSTORE: {
          if ("layout/lib_googleiab_billing_activity_store_0".equals(tag)) {
            return new LibGoogleiabBillingActivityStoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lib_googleiab_billing_activity_store is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBGOOGLEIABBILLINGACTIVITYVIEWPURCHASES: {
          if ("layout/lib_googleiab_billing_activity_view_purchases_0".equals(tag)) {
            return new LibGoogleiabBillingActivityViewPurchasesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lib_googleiab_billing_activity_view_purchases is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBGOOGLEIABBILLINGADAPTERPURCHASEITEM: {
          if ("layout/lib_googleiab_billing_adapter_purchase_item_0".equals(tag)) {
            return new LibGoogleiabBillingAdapterPurchaseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lib_googleiab_billing_adapter_purchase_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBGOOGLEIABBILLINGADAPTERSTOREITEM: {
          if ("layout/lib_googleiab_billing_adapter_store_item_0".equals(tag)) {
            return new LibGoogleiabBillingAdapterStoreItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lib_googleiab_billing_adapter_store_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBGOOGLEIABBILLINGDIALOGBILLINGPREMIUM: {
          if ("layout/lib_googleiab_billing_dialog_billing_premium_0".equals(tag)) {
            return new LibGoogleiabBillingDialogBillingPremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lib_googleiab_billing_dialog_billing_premium is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no root view whose tag could be read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here is bound through several root views, so the switch has no cases and the
      // method returns null once the tag check passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value returned for a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // Reverse of the table in InnerLayoutIdLookup:
    // "layout/lib_googleiab_billing_dialog_billing_premium_0" gives
    // R.layout.lib_googleiab_billing_dialog_billing_premium.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 give null, since SparseArray.get returns null for absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 matches the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the mapper from the androidx databinding base adapters library, so its bindings are
    // resolved alongside this module's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose static table is built only when sKeys is first read by getLayoutId,
   * following Java class initialization rules.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/lib_googleiab_billing_activity_home_0", R.layout.lib_googleiab_billing_activity_home);
      sKeys.put("layout/lib_googleiab_billing_activity_store_0", R.layout.lib_googleiab_billing_activity_store);
      sKeys.put("layout/lib_googleiab_billing_activity_view_purchases_0", R.layout.lib_googleiab_billing_activity_view_purchases);
      sKeys.put("layout/lib_googleiab_billing_adapter_purchase_item_0", R.layout.lib_googleiab_billing_adapter_purchase_item);
      sKeys.put("layout/lib_googleiab_billing_adapter_store_item_0", R.layout.lib_googleiab_billing_adapter_store_item);
      sKeys.put("layout/lib_googleiab_billing_dialog_billing_premium_0", R.layout.lib_googleiab_billing_dialog_billing_premium);
    }
  }

  private static class InnerBrLookup {
    /**
     * Two entries, keyed by binding variable id.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "presenter");
    }
  }
}
