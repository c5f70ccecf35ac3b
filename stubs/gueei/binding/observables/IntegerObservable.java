// Stand-in for Android-Binding's IntegerObservable (gueei.binding; the runtime is not served by a registry).
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * An observable Integer, bound to a view by Binder.bindView.
 */
public class IntegerObservable extends Observable<Integer> {

    public IntegerObservable() {
        super(0);
    }

    public IntegerObservable(Integer value) {
        super(value);
    }
}
