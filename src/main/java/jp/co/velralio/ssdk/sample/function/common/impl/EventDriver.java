package jp.co.velralio.ssdk.sample.function.common.impl;

/**
 * Connection to a device's event stream. Job events flow while subscribed; attribute events flow
 * while attached.
 */
public interface EventDriver {
    void setListener(JobEventListener listener);

    /** Starts job events; gives the session id, or null when the device cannot be reached. */
    String subscribe();

    /**
     * Ends job events; the session stays open while attached.
     */
    void unsubscribe();

    /** Starts attribute events. */
    FunctionResult attach();

    /**
     * Ends attribute events; the session stays open while subscribed.
     */
    FunctionResult detach();

    FunctionResult getConnectionState();

    /** Ends the event session, whether subscribed or attached. */
    FunctionResult disconnect();
}
