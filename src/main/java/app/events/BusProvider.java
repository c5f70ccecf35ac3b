package app.events;

import com.squareup.otto.Bus;

/**
 * This is a bus provider class for Otto event delivery.<br>
 */
public final class BusProvider {

    // Define this bus as singleton
    private static Bus bus = new Bus();

    // Constructor
    private BusProvider() {
        super();
    }

    /**
     * Get a singleton event bus.
     * @return event bus
     */
    public static Bus getBus() {
        // Returns whichever bus is current; references held from before renewBus keep the old bus.
        return bus;
    }

    /**
     * Renew a singleton event bus.
     * @return event bus
     */
    public static Bus renewBus() {
        // Subscribers registered on the previous bus stay on it and receive nothing posted to the
        // new one.
        bus = new Bus();

        return bus;
    }
}
