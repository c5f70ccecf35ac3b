// Stand-in for Android-Binding's FloatObservable (gueei.binding; the runtime is not served by a registry).
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * An observable Float, bound to a view by Binder.bindView.
 */
public class FloatObservable extends Observable<Float> {

    public FloatObservable() {
        super(0f);
    }

    public FloatObservable(Float value) {
        super(value);
    }
}
