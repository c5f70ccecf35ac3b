package app.events;

import android.app.Application;

import com.squareup.otto.Bus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts the app anew, as a new process does: the app's event bus is a new one for each
 * new app, so that the screens that the test before left open do not hear this test's events.
 * Registered in robolectric.properties.
 */
@Implements(BusProvider.class)
public class ShadowBusProvider {

    private static Application app;

    @Implementation
    protected static Bus getBus() {
        // app starts null, so the first call always renews. After that, a different application
        // object marks a new test.
        if (app != RuntimeEnvironment.getApplication()) {
            renewBus();
        }
        // The bus is read from BusProvider's own static field, so the shadow and the real code
        // share one bus.
        return ReflectionHelpers.getStaticField(BusProvider.class, "bus");
    }

    @Implementation
    protected static Bus renewBus() {
        app = RuntimeEnvironment.getApplication();
        // The old bus and its registrations are dropped along with the previous application.
        ReflectionHelpers.setStaticField(BusProvider.class, "bus", new Bus());
        return ReflectionHelpers.getStaticField(BusProvider.class, "bus");
    }
}
