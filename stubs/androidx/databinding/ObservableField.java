// Stand-in for androidx data binding's ObservableField (the runtime is not served by a registry).
package androidx.databinding;

import java.io.Serializable;

/**
 * An observable value; set() tells the bindings that observe it when the value changes.
 */
public class ObservableField<T> extends BaseObservable implements Serializable {

    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
