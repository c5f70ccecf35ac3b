// Stand-in for Android-Binding's ArrayListObservable (gueei.binding; the runtime is not served by a registry).
package gueei.binding.collections;

import java.util.ArrayList;

/**
 * A list of the view models of a list's rows, of the given item type.
 */
public class ArrayListObservable<T> extends ArrayList<T> {

    public ArrayListObservable(Class<T> type) {
    }
}
