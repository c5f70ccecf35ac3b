// Stand-in for Android-Binding's StringObservable (gueei.binding; the runtime is not served by a registry).
package gueei.binding.observables;

import gueei.binding.Observable;

/**
 * An observable String, bound to a view by Binder.bindView.
 */
public class StringObservable extends Observable<String> {

    public StringObservable() {
        super(null);
    }

    public StringObservable(String value) {
        super(value);
    }
}
