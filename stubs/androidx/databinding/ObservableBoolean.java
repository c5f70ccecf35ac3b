// Stand-in for androidx data binding's ObservableBoolean (the runtime is not served by a registry).
package androidx.databinding;

import java.io.Serializable;

/**
 * An observable boolean; set() tells the bindings that observe it when the value changes.
 */
public class ObservableBoolean extends BaseObservable implements Serializable {

    /**
     * The library's ObservableBoolean also implements Parcelable; this stub is only Serializable.
     */
    private boolean value;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
