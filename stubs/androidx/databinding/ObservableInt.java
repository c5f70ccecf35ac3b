// Stand-in for androidx data binding's ObservableInt (the runtime is not served by a registry).
package androidx.databinding;

import java.io.Serializable;

/**
 * An observable int; set() tells the bindings that observe it when the value changes.
 */
public class ObservableInt extends BaseObservable implements Serializable {

    /**
     * Unlike androidx's ObservableInt, this stub is not Parcelable.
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

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
