// Stand-in for androidx data binding's ObservableInt (the runtime is not served by a registry).
package androidx.databinding;

import java.io.Serializable;

/**
 * An observable int; set() tells the bindings that observe it when the value changes.
 */
public class ObservableInt extends BaseObservable implements Serializable {

    /**
     * The library class is Parcelable as well; this one is only Serializable.
     */
    private int value;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    /** Another name of {@link #get()}, as some of the app's bindings call it. */
    public int g() {
        return get();
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }

    /** Another name of {@link #set(int)}, as some of the app's view models call it. */
    public void h(int value) {
        set(value);
    }
}
