// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding:
// databinding-runtime, not served by Maven Central): the base of the generated bindings. It finds
// the bound views, re-runs the bindings on the next frame after a variable, an observable field
// or a LiveData changes, and runs them at once on executePendingBindings.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private final Object[] mLocalFields;
    private final Object[] mLocalListeners;
    private boolean mPendingRebind = false;
    private LifecycleOwner mLifecycleOwner;
    /**
     * This runs the bindings even while the root is detached; the library waits until the root is
     * attached again.
     */
    private final Runnable mRebindRunnable = () -> {
        mPendingRebind = false;
        executePendingBindings();
    };

    /** Included layouts of a generated binding; these layouts include none. */
    protected static class IncludedLayouts {
    }

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFields = new Object[localFieldCount];
        mLocalListeners = new Object[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Nothing stops a call made during its own run; the library schedules a rebind instead.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected void requestRebind() {
        if (!mPendingRebind) {
            mPendingRebind = true;
            // The rebind is posted without asking the lifecycle owner; the library skips it while
            // the owner has not reached STARTED.
            mRoot.post(mRebindRunnable);
        }
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        for (int i = 0; i < mLocalFields.length; i++) {
            // A null owner leaves each LiveData observed under the old owner; the library stops
            // observing then.
            if (mLocalFields[i] instanceof LiveData && lifecycleOwner != null) {
                @SuppressWarnings("unchecked")
                Observer<Object> observer = (Observer<Object>) mLocalListeners[i];
                ((LiveData<?>) mLocalFields[i]).removeObserver(observer);
                ((LiveData<?>) mLocalFields[i]).observe(lifecycleOwner, observer);
            }
        }
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    private void unregister(int localFieldId) {
        Object old = mLocalFields[localFieldId];
        if (old instanceof Observable) {
            ((Observable) old).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) mLocalListeners[localFieldId]);
        } else if (old instanceof LiveData) {
            @SuppressWarnings("unchecked")
            Observer<Object> observer = (Observer<Object>) mLocalListeners[localFieldId];
            ((LiveData<?>) old).removeObserver(observer);
        }
        mLocalFields[localFieldId] = null;
        mLocalListeners[localFieldId] = null;
    }

    protected boolean updateRegistration(final int localFieldId, Observable observable) {
        if (mLocalFields[localFieldId] == observable) {
            return false;
        }
        unregister(localFieldId);
        if (observable != null) {
            Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    handleFieldChange(localFieldId, sender, propertyId);
                }
            };
            // The callback holds the binding strongly; the library's listeners are weak, so a
            // binding can be collected.
            observable.addOnPropertyChangedCallback(callback);
            mLocalFields[localFieldId] = observable;
            mLocalListeners[localFieldId] = callback;
        }
        return true;
    }

    protected boolean updateLiveDataRegistration(final int localFieldId, LiveData<?> liveData) {
        if (mLocalFields[localFieldId] == liveData) {
            return false;
        }
        unregister(localFieldId);
        if (liveData != null) {
            final LiveData<?> data = liveData;
            Observer<Object> observer = value -> handleFieldChange(localFieldId, data, 0);
            mLocalFields[localFieldId] = liveData;
            mLocalListeners[localFieldId] = observer;
            if (mLifecycleOwner != null) {
                liveData.observe(mLifecycleOwner, observer);
            }
        }
        return true;
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }

    /**
     * Finds the views of a layout: those tagged "binding_N" go to index N, the others with an id
     * listed in viewsWithIds go to the index given there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            bindings[0] = view;
        } else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            bindings[Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()))] = view;
        } else if (viewsWithIds != null && view.getId() != View.NO_ID && viewsWithIds.get(view.getId(), -1) >= 0) {
            bindings[viewsWithIds.get(view.getId())] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
