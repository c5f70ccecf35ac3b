// Stand-in for Android-Binding's BooleanObservable (gueei.binding; the runtime is not served by a registry).
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * An observable Boolean, bound to a view by Binder.bindView.
 */
public class BooleanObservable extends Observable<Boolean> {

    public BooleanObservable() {
        super(false);
    }

    public BooleanObservable(Boolean value) {
        super(value);
    }

    /** Sets the opposite of the present value. */
    public void toggle() {
        set(!Boolean.TRUE.equals(get()));
    }
}
