package app.event;

import android.os.Bundle;

/**
 * The listener that a view model tells its screen's events to. A screen that implements
 * {@link EventListener} is one; view models call it by any of the names below, which all reach
 * {@link #onEvent}.
 */
public interface ViewListener {
    /**
     * This is the only method an implementer must write. The three defaults below forward here
     * unchanged, so overriding just one of them makes callers of that name skip onEvent.
     */
    void onEvent(EventName event, Object target, Bundle bundle);

    default void notifyEvent(EventName event, Object target, Bundle bundle) {
        onEvent(event, target, bundle);
    }

    default void onAction(EventName event, Object target, Bundle bundle) {
        onEvent(event, target, bundle);
    }

    default void publishEvent(EventName event, Object target, Bundle bundle) {
        onEvent(event, target, bundle);
    }
}
