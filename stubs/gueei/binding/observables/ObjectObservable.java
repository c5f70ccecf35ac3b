// Stand-in for Android-Binding's ObjectObservable (gueei.binding; the runtime is not served by a registry).
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * An observable of any value, bound to a view by Binder.bindView.
 */
public class ObjectObservable extends Observable<Object> {

    public ObjectObservable() {
        super(null);
    }
}
