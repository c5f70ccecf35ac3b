// Stand-in for Android-Binding's observable base (gueei.binding; the runtime is not served by a registry).
package gueei.binding;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that a view model holds and a bound view shows: set() tells each observer (the Binder's
 * bindings) of a change.
 */
public class Observable<T> {

    /** Hears the changes of an observable. */
    public interface Observer {
        void onPropertyChanged(Observable<?> property);
    }

    private final List<Observer> observers = new ArrayList<>();
    private T value;

    protected Observable(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T newValue) {
        synchronized (this) {
            if (newValue == null ? value == null : newValue.equals(value)) {
                return;
            }
            value = newValue;
        }
        notifyChanged();
    }

    /** Tells the observers that the value changed. */
    public void notifyChanged() {
        List<Observer> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (Observer observer : copy) {
            observer.onPropertyChanged(this);
        }
    }

    public void subscribe(Observer observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void unsubscribe(Observer observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
