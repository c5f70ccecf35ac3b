// Stand-in for androidx data binding's ViewDataBinding (the runtime is not served by a registry).
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the app's generated binding classes. A binding holds the views of one inflated layout,
 * observes the observables that its executeBindings() reads (updateRegistration), and when one
 * of them changes (onFieldChange says so) runs executeBindings() again, on the main thread.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /**
     * Root view to the binding that owns it. The root holds its binding through an attach
     * listener, so the two go together.
     */
    private static final Map<View, WeakReference<ViewDataBinding>> BINDINGS = new WeakHashMap<>();

    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private final Object[] mLocalFieldCallbacks;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private boolean mRebindAfterPass;
    private boolean mFirstRebindPosted;
    private Handler mUiHandler;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // The bindingComponent argument is dropped here, while androidx keeps it as the binding's
        // component.
        mRoot = root;
        mLocalFieldCallbacks = new Object[localFieldCount];
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    // ---- what each generated binding implements ----

    /** Marks every binding expression dirty and requests a rebind. */
    public void invalidateAll() {
    }

    /** Whether some view still shows an old value. */
    public boolean hasPendingBindings() {
        // In androidx this and setVariable, onFieldChange, executeBindings and invalidateAll are
        // abstract; here they are fixed values or empty bodies.
        return false;
    }

    /** Sets the variable with the given BR id; false when this layout has no such variable. */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /** Called when an observed local field changes; true when the views must be bound again. */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** Writes the dirty values into the views. */
    protected void executeBindings() {
    }

    // ---- rebinding ----

    /** Runs the pending bindings now (on the calling thread, which must be the main thread). */
    public void executePendingBindings() {
        // androidx answers a nested call by requesting a posted rebind; this stub loops to bind
        // again synchronously once the current pass ends.
        if (mIsExecutingPendingBindings) {
            // a view set while binding changed an observable: bind again once this pass is done
            mRebindAfterPass = true;
            return;
        }
        do {
            mRebindAfterPass = false;
            if (!hasPendingBindings()) {
                return;
            }
            mIsExecutingPendingBindings = true;
            try {
                executeBindings();
            } finally {
                mIsExecutingPendingBindings = false;
            }
        } while (mRebindAfterPass);
    }

    /**
     * Binds again: at once on the main thread (after the running pass, if one runs), else posted
     * to the main thread. The first request, the one a binding makes while it is being built (before
     * its variables are set), is posted, as in the real runtime.
     */
    protected void requestRebind() {
        // androidx always posts the rebind, through Choreographer from API 16 and a Handler before
        // it; this stub runs it at once on the main thread after the first request.
        if (Looper.myLooper() == Looper.getMainLooper() && mFirstRebindPosted) {
            executePendingBindings();
            return;
        }
        mFirstRebindPosted = true;
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
            if (mUiHandler == null) {
                mUiHandler = new Handler(Looper.getMainLooper());
            }
        }
        mUiHandler.post(mRebindRunnable);
    }

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            // androidx skips the pass while the root is detached from its window (API 19 and up)
            // and binds on reattach; this stub binds regardless.
            executePendingBindings();
        }
    };

    // ---- observing the local fields ----

    /** Observes the given observable as local field localFieldId (null stops observing it). */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        return register(localFieldId, observable);
    }

    /** Observes the given list as local field localFieldId (null stops observing it). */
    protected boolean updateRegistration(int localFieldId, ObservableList<?> list) {
        return register(localFieldId, list);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private boolean register(final int localFieldId, Object target) {
        Object old = localFieldId < mLocalFieldCallbacks.length ? currentTarget(localFieldId) : null;
        if (old == target) {
            return false;
        }
        unregister(localFieldId);
        if (target == null) {
            return true;
        }
        if (target instanceof ObservableList) {
            // Unlike androidx, which registers weak listeners, these callbacks hold the binding
            // strongly, so an observed object keeps it reachable while registered.
            ObservableList.OnListChangedCallback callback = new ObservableList.OnListChangedCallback() {
                @Override
                public void onChanged(ObservableList sender) {
                    handleFieldChange(localFieldId, sender, 0);
                }

                @Override
                public void onItemRangeChanged(ObservableList sender, int start, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList sender, int start, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList sender, int from, int to, int count) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList sender, int start, int count) {
                    onChanged(sender);
                }
            };
            ((ObservableList) target).addOnListChangedCallback(callback);
            mLocalFieldCallbacks[localFieldId] = new Object[] {target, callback};
        } else {
            Observable observable = (Observable) target;
            Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int fieldId) {
                    handleFieldChange(localFieldId, sender, fieldId);
                }
            };
            observable.addOnPropertyChangedCallback(callback);
            mLocalFieldCallbacks[localFieldId] = new Object[] {target, callback};
        }
        return true;
    }

    private Object currentTarget(int localFieldId) {
        Object[] entry = (Object[]) mLocalFieldCallbacks[localFieldId];
        return entry == null ? null : entry[0];
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void unregister(int localFieldId) {
        Object[] entry = (Object[]) mLocalFieldCallbacks[localFieldId];
        if (entry == null) {
            return;
        }
        if (entry[0] instanceof ObservableList) {
            ((ObservableList) entry[0]).removeOnListChangedCallback((ObservableList.OnListChangedCallback) entry[1]);
        } else {
            ((Observable) entry[0]).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) entry[1]);
        }
        mLocalFieldCallbacks[localFieldId] = null;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    // ---- views and tags ----

    /** Records this binding as the binding of the given root view. */
    protected void setRootTag(View view) {
        // androidx stores the binding as the view's R.id.dataBinding tag; this stub keeps it in a
        // static weak map instead.
        synchronized (BINDINGS) {
            BINDINGS.put(view, new WeakReference<>(this));
        }
        view.addOnAttachStateChangeListener(mRootListener);
    }

    /** Binds what is pending when the root comes (back) on screen. */
    private final View.OnAttachStateChangeListener mRootListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // androidx binds here only after a rebind found the root detached, then removes its
            // listener; this stub binds on every attach.
            executePendingBindings();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    /** Records this binding as the binding of each of the given root views. */
    protected void setRootTag(View[] views) {
        for (View view : views) {
            setRootTag(view);
        }
    }

    /** The binding recorded for a root view, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        synchronized (BINDINGS) {
            WeakReference<ViewDataBinding> binding = BINDINGS.get(view);
            return binding == null ? null : binding.get();
        }
    }

    /** Views of a layout held by the binding's slots, found by their tags or ids. */
    public static class IncludedLayouts {
    }

    /**
     * Collects the bound views of a layout: the root (tagged "layout/NAME_0") goes to slot 0, a
     * view tagged "binding_N" to slot N, and an untagged view whose id viewsWithIds holds to the
     * slot given there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // The includes and bindingComponent arguments are ignored, so included layouts are not
        // bound as androidx binds them.
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    /** Collects the bound views of a layout with several roots. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) {
            mapBindings(root, bindings, viewsWithIds, true);
        }
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            // a view that another binding owns is left to it
            return;
        }
        Object tag = view.getTag();
        String tagString = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (tagString != null && tagString.startsWith("layout") && isRoot) {
            index = parseTagInt(tagString, tagString.lastIndexOf('_') + 1);
        } else if (tagString != null && tagString.startsWith(BINDING_TAG_PREFIX)) {
            index = parseTagInt(tagString, BINDING_TAG_PREFIX.length());
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static int parseTagInt(String tag, int start) {
        int value = 0;
        if (start >= tag.length()) {
            return -1;
        }
        for (int i = start; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    // ---- inflating and binding layouts ----

    /** Inflates the layout and returns its binding, made by the app's mapper. */
    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToRoot, Object bindingComponent) {
        return (T) DataBindingUtil.inflate(inflater, layoutId, parent, attachToRoot,
                (DataBindingComponent) bindingComponent);
    }

    /** Another name of {@link #inflateInternal(LayoutInflater, int, ViewGroup, boolean, Object)}. */
    protected static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToRoot, Object bindingComponent) {
        return inflateInternal(inflater, layoutId, parent, attachToRoot, bindingComponent);
    }

    /** Binds an inflated view of the given layout. */
    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /** The platform level the app runs on. */
    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
