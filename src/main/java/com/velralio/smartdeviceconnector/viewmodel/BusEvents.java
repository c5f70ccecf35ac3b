package com.velralio.smartdeviceconnector.viewmodel;

import com.squareup.otto.Bus;

/**
 * The app's Otto event bus under the names that the view models read it by (BusEvents.EventBus,
 * BusEvents.BusProvider): the same bus as {@link app.events.BusProvider#getBus()}.
 */
public final class BusEvents {
    private BusEvents() {
    }

    /**
     * getBus and getInstance return the same bus.
     */
    public static final class EventBus {
        private EventBus() {
        }

        public static Bus getBus() {
            // Every accessor here asks app.events.BusProvider, so all of them give the same
            // instance.
            return app.events.BusProvider.getBus();
        }

        public static Bus getInstance() {
            return app.events.BusProvider.getBus();
        }
    }

    public static final class BusProvider {
        private BusProvider() {
        }

        public static Bus getBus() {
            return app.events.BusProvider.getBus();
        }
    }
}
