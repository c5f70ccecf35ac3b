package app.events;

import com.squareup.otto.Bus;

/**
 * The app's Otto event bus under the name that the view models read it by: the same bus as
 * {@link BusProvider#getBus()}, so what one side posts reaches the subscribers the other registered.
 */
public final class EventBus {

    private EventBus() {
    }

    /**
     * Both getters return BusProvider's bus; this class never creates a Bus of its own.
     */
    public static Bus getBus() {
        return BusProvider.getBus();
    }

    public static Bus getInstance() {
        return BusProvider.getBus();
    }
}
